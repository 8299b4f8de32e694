4
setstate traceplayer 60 60
setstate shoot 0 0 100 1
setstate sleep 400
continue