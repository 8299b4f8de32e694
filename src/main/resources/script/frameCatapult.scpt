3
setstate sleep 1000
setstate shootran 90 30 80 3 5
continue