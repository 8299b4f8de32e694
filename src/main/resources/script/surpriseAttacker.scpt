4
setstate sleep 500
setstate forward 120 60
setstate shoot 0 0 100 0
continue