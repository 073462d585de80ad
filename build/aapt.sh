#!/bin/bash
# Unpacks the classes of each AAR, builds R classes and the resource table with Debian's aapt,
# and makes the hosts file and the self-signed certificate through which the stand-ins are reached.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/test-classes $T/generated-sources/r
S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case "$a" in *monitor*) dest=$T/test-classes;; *) dest=$T/classes;; esac
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $dest -x 'META-INF/*' || [ $? = 11 ]; }
  if [ -d "$d/res" ] && [ "$dest" = $T/classes ] && [ -n "$(ls "$d/res")" ]; then S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
