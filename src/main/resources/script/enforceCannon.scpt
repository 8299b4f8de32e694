3
setstate sleep 800
setstate shootran 90 30 90 3 3
continue