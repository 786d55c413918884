#!/usr/bin/env bash
# Stand-in for the card and its reader: makes in folder $1 a SoftHSM2 token (PIN 1234, SO PIN,
# the PUK here, 12345678) and a reader file named after the token's slot description, holding the
# card. Empty the file to take the card out, refill it to put it back, delete it to unplug.
set -e
dir=$1
rm -rf "$dir"
mkdir -p "$dir/tokens" "$dir/readers"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$dir" > "$dir/softhsm2.conf"
slot=$(SOFTHSM2_CONF="$dir/softhsm2.conf" softhsm2-util --init-token --free --label card \
  --pin 1234 --so-pin 12345678 | sed -n 's/.*reassigned to slot //p')
echo card > "$dir/readers/$(printf 'SoftHSM slot ID 0x%x' "$slot")"
