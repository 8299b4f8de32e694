4
setstate rotate 90 90
setstate shootran 120 30 100 3 2
setstate sleep 900
continue