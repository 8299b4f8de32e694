3
setstate sleep 1500
setstate shoot 0 0 70 4
continue