4
setstate forward 40 20
setstate shootran 60 20 90 2 0
setstate sleep 600
continue