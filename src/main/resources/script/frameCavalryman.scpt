3
setstate traceplayer 60 70
setstate shootran 60 20 100 3 1
continue