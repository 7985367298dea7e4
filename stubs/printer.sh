#!/bin/sh
# Printer stand-in launcher: a socat pty pair /tmp/ttyV0 (the program's side) <-> /tmp/ttyV1,
# with the stand-in for the fiscal printer (standin.Printer) answering on /tmp/ttyV1.
# Usage (from the repo root, after mvn package): stubs/printer.sh [--busy N] [--paper N] [--silent N]
cd "$(dirname "$0")/.." || exit 1
rm -f /tmp/ttyV0 /tmp/ttyV1
socat pty,raw,echo=0,link=/tmp/ttyV0 pty,raw,echo=0,link=/tmp/ttyV1 &
SOCAT=$!
while [ ! -e /tmp/ttyV0 ] || [ ! -e /tmp/ttyV1 ]; do sleep 0.1; done
java -cp target/winitfi2-rat-1.2-jar-with-dependencies.jar standin.Printer /tmp/ttyV1 "$@" &
JAVA=$!
trap 'kill $JAVA' INT TERM
wait $JAVA
kill $SOCAT
