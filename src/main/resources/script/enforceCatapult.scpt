3
setstate sleep 1200
setstate shootran 60 30 70 2 4
continue