3
setstate sleep 1200
setstate shoot 60 30 80 3
continue