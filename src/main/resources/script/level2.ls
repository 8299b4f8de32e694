3
changespeed 0 40
warning 110
changespeed 150 0