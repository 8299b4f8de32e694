4
setstate forward 30 20
setstate shootsec 90 30 120 150 2 1200
setstate sleep 500
continue