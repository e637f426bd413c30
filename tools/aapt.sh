#!/bin/sh
# Android resource step of the Maven build (generate-sources): unpacks the support-library AARs
# that Maven copied to target/aars (classes into target/classes, res for aapt), then runs aapt
# once over the app's and the libraries' resources, so that R.java of every package and the
# resource apk share the same ids.
# Usage: aapt.sh <basedir> <aapt> <framework-res.apk>
set -e
base=$1; aapt=$2; framework=$3
t=$base/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/aapt" "$t/android"
ress=""; pkgs=""
for f in "$t"/aars/*.aar; do
  [ -f "$f" ] || continue
  d=$t/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -q -o "$d/classes.jar" -x "META-INF/*" || [ $? -eq 11 ])
  if [ -d "$d/res" ]; then
    ress="$ress -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
assets=""; [ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
rm -f "$t/android/resources.ap_"
"$aapt" package -f -m --auto-add-overlay ${pkgs:+--extra-packages $pkgs} -J "$t/generated-sources/aapt" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $ress $assets \
  -I "$framework" -F "$t/android/resources.ap_"
[ -f "$t/android/resources.ap_" ] || { echo "aapt wrote no resource apk" >&2; exit 1; }
