3
setstate forward 30 20
setstate shootsec 60 20 110 200 2 1000
continue