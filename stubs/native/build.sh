#!/bin/bash
# Builds the native stand-ins (parsec.c, pglcore.c) with the machine's gcc into <outdir>:
# libparsec.so and libpglcore.so, for the app's System.loadLibrary("parsec") and ("pglcore").
set -e
out=${1:?usage: build.sh <outdir>}
src=$(cd "$(dirname "$0")" && pwd)
jdk=$JAVA_HOME
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
inc="-I$jdk/include -I$jdk/include/linux"
mkdir -p "$out"
gcc -shared -fPIC -O2 $inc -o "$out/libparsec.so" "$src/parsec.c" -lpthread
gcc -shared -fPIC -O2 $inc -o "$out/libpglcore.so" "$src/pglcore.c" -lpthread
