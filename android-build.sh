#!/usr/bin/env bash
# Build step run by Maven (antrun, phase initialize): unpacks the AARs that Maven copied to
# target/aar, puts their classes into target/classes, links the app's and the AARs' resources with
# Debian's aapt into R.java and target/app.ap_ (one run, so the ids agree) and compiles the R classes.
set -euo pipefail
t=target
mkdir -p $t/classes $t/r
res=(-S src/main/res)
pkgs=com.cssq.ad
for aar in $t/aar/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id/> in values, format= on android: attrs and @id/ before its @+id/.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$pkgs" -J $t/r -F $t/app.ap_
javac -nowarn -encoding UTF-8 -d $t/classes $(find $t/r -name R.java)
