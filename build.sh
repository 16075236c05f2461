#!/bin/bash
# Run by Maven (exec-maven-plugin) from the project folder before the compile:
# 1) unzips each AAR's classes into target/classes (compile scope) or target/test-classes (test scope),
# 2) builds the assets: the pages and the database made from src/main/sql by sqlite3,
# 3) runs aapt for R.java (app + each AAR package) and the resource apk that Robolectric reads,
# 4) writes Robolectric's test_config.properties and the activation stand-in's key store.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk

for a in $T/aar/*/*.aar; do
  d=${a%.aar}; [ "$a" -nt "$d" ] || continue
  rm -rf "$d"; unzip -qo "$a" -d "$d"
done

unjar() { # aar dirs -> class dir
  local out=$1; shift; mkdir -p "$out"
  for d in "$@"; do
    [ -d "$d" ] || continue
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
}
unjar $T/classes $T/aar/compile/*/
unjar $T/test-classes $T/aar/test/*/

rm -rf $T/assets; mkdir -p $T/assets
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
for s in src/main/sql/*.sql; do
  if [ -f "$s" ]; then sqlite3 "$T/assets/$(basename "${s%.sql}").db" < "$s"; fi
done

RES=(-S src/main/res) PKGS=()
for d in $T/aar/compile/*/; do
  d=${d%/}
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A $T/assets -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS

[ -f $T/stub-keystore.p12 ] || keytool -genkeypair -alias activation -keyalg RSA -validity 3650 \
  -dname CN=www.app-vendor.example -ext SAN=dns:www.app-vendor.example \
  -keystore $T/stub-keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
