4
setstate forward 30 20
setstate shoot 30 15 110 2
setstate sleep 700
continue