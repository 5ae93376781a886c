#!/bin/sh
# Removes the files that Project > Compile leaves in the working folder:
# the program source it writes and the classes javac makes.
rm -f *.java *.class
