#!/usr/bin/env bash
# Starts the program on the stand-ins (see README): SoftHSM2 in place of the card maker's PKCS#11
# library, and the file readers of stubs/java/stubs/smartcardio in place of PC/SC.
set -e
cd "$(dirname "$0")/.."
command -v softhsm2-util >/dev/null || { apt-get update && apt-get install -y softhsm2; }
card=${CARD_HOME:-$HOME/.card}
[ -d "$card" ] || bash stubs/card.sh "$card"
export SOFTHSM2_CONF=$card/softhsm2.conf
ln -sf /usr/lib/softhsm/libsofthsm2.so /usr/lib/libakisp11.so
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java --add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
  -Djava.security.properties=stubs/smartcardio.security \
  -Djavax.smartcardio.TerminalFactory.DefaultType=FileReaders -Dstubs.readers="$card/readers" \
  -cp "target/classes:$(cat target/classpath.txt)" controller.Main
