4
setstate forward 60 20
setstate shoot 0 0 90 0
setstate sleep 800
continue