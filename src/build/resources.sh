#!/usr/bin/env bash
# Called by the build (pom.xml): unzips each AAR's classes into the build's classes, and for the
# app ("main") runs Debian's aapt over the app's and the AARs' resources, writing R for the app and
# for each AAR's package, and the resource package that Robolectric loads.
# support-compat's res/ stays out: it clashes with androidx.core's, and its classes are enough.
set -e
cd "$(dirname "$0")/../.."
if [ "$1" = test ]; then aars=target/test-aars classes=target/test-classes; else aars=target/aars classes=target/classes; fi
mkdir -p $classes target/generated-sources/r target/aar
res= pkgs=
for a in $aars/*.aar; do
  n=$(basename $a .aar)
  unzip -qo -p $a classes.jar > target/c.jar && unzip -qo target/c.jar -d $classes
  [ "$1" = test ] || [[ $n == support-compat* ]] || ! unzip -l $a 'res/*' > /dev/null 2>&1 && continue
  unzip -qo $a 'res/*' AndroidManifest.xml -d target/aar/$n
  res="$res -S target/aar/$n/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/$n/AndroidManifest.xml)"
done
[ "$1" = test ] || aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "${pkgs#:}"
