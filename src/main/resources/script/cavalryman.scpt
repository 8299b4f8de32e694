3
setstate forward 90 60
setstate shoot 0 0 100 1
continue