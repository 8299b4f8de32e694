4
setstate rotate 90 90
setstate shootsec 120 30 100 120 2 1500
setstate sleep 600
continue