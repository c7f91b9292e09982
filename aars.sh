#!/bin/bash
# Run by Maven in generate-sources. Unzips the AARs that maven-dependency-plugin copied to
# target/aar: their classes (with META-INF/*.kotlin_module) go to target/classes or
# target/test-classes, since Maven puts no AAR on a class path. Then Debian's aapt makes the R
# classes of the libraries and target/resources.ap_, the resources Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
RES=()
PKGS=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p $out
  for aar in $T/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    rm -rf $out/module-info.class $out/META-INF/versions
    if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # This aapt (Android 10) takes ids only as items and doesn't know android:lStar.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' -e '/name="android:lStar"/d' {} +
      RES+=(-S "$d/res")
      PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
R=$T/generated-sources/r
rm -rf $R; mkdir -p $R
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $R \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
# src/main/java/top/jalvorix/allroundai/R.java stays the app's R.
rm $R/top/jalvorix/allroundai/R.java
