3
setstate sleep 1000
setstate shoot 0 0 80 3
continue