#!/bin/bash
# Prepares the build: copies src/main/java and stubs/ into target/app-src less the files that the
# README's section "Left out of the build" names, unpacks the AAR dependencies onto the class path,
# and links app and library resources with Debian's aapt (version 1) into target/resources.ap_ and
# R classes for the app package, the project's own R packages and each library.
set -e
APP=org.solvolor.internet.speed.test
OWN=org.torvodor.speedspotlibrary:org.torvodor.speedspotapi:org.solvolor.sclibrary:com.inmobi.cmp:io.vallelin.locs:com.zalrobex.weplansdk:io.neun:org.torvodor.speedanalytics

# Sources less the left-out list: lines "- `path`: reason" between the heading and the next one.
rm -rf target/app-src && mkdir -p target/app-src
cp -r src/main/java/. target/app-src/
[ -d stubs ] && cp -r stubs/. target/app-src/
sed -n '/^## Left out of the build/,/^## /p' README.md | sed -n 's/^- `\([^`]*\)`.*/\1/p' | while read -r f; do
  rm -f "target/app-src/${f#src/main/java/}"
done

mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
if [ ! -f target/aar/.done ] || [ -n "$(find target/aar-files target/aar-files-test -newer target/aar/.done -name '*.aar' 2>/dev/null)" ]; then
  for f in target/aar-files/*.aar; do
    d=target/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
    # Kotlin finds the top-level functions (liveData, lifecycleScope...) through .kotlin_module files.
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null || true; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'; done
  done
  # AARs that only the tests use (androidx.test:monitor) go on the test class path.
  for f in target/aar-files-test/*.aar; do
    [ -e "target/aar-files/$(basename "$f")" ] && continue
    d=target/aar-test/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/test-classes -x 'META-INF/*'
  done
  # aapt 1 knows <item type="id"> but not the <id> shorthand, nor android:lStar (API 31), nor a
  # format on an android: attribute.
  find target/aar -path '*/res/*' -name '*.xml' -exec sed -i -E \
    's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"\s*/>##g; s#android:lStar="[^"]*"##g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  # Nor a layout's @id reference to an id that the layout declares further down.
  find target/aar -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  touch target/aar/.done
fi
res=() pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "$OWN:${pkgs[*]}")
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package $APP \
  --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
# The libraries' code reads ColorStateListItem_android_lStar, an index that aapt 1 can't make (the
# attribute is API 31's): it gets the index of their own lStar attribute, which they read as well.
find target/generated-sources/r -name R.java -exec sed -i -E \
  's#^(\s*public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);)#\1 public static \2int ColorStateListItem_android_lStar = \3;#' {} +
