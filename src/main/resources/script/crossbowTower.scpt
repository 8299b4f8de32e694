4
setstate rotate 90 90
setstate shoot 0 0 100 2
setstate sleep 900
continue