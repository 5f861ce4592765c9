#!/usr/bin/env bash
# Run by Maven in generate-sources: does for the JVM what Android's build would do.
#  - unpacks the AARs that maven-dependency-plugin copied to target/aars onto the class path
#    (the resources of compile-scope AARs only are linked);
#  - links the app's and the AARs' resources with Debian's aapt against framework-res.apk;
#  - writes the app's R class and, for every other R package, an R whose classes extend it;
#  - writes the test config that tells Robolectric where the manifest and resources are.
# Usage: android.sh <build dir> <manifest package>
set -euo pipefail
t=$1; pkg=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs
mkdir -p "$t/classes" "$t/test-classes" "$t/aar"
res=()
for scope in compile runtime test; do
  [ -d "$t/aars/$scope" ] || continue
  for aar in "$t/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar); dir=$t/aar/$name
    out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' > /dev/null 2>&1 || [ $? = 11 ]; fi
      done
      if [ -d "$dir/res" ]; then
        # what aapt v1 refuses in these newer AARs
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's|<id name=("[^"]*")[^/]*/>|<item type="id" name=\1/>|g' \
          -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
          -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
      fi
      touch "$dir/.done"
    fi
    [ "$scope" = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  done
done

# 2. resources and R
gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" -I "$framework" -J "$gen" -F "$t/resources.ap_"
rjava=$gen/${pkg//.//}/R.java
sed -i 's/public static final class/public static class/' "$rjava"
classes=$(grep -oE 'public static class [a-z_]+' "$rjava" | awk '{print $4}')
others="com.ixdalio.qx com.ixdalio.rx.payment com.ixdalio.planmodulekotlin com.ixdalio.questionbank com.jallevo.app.rx.base.image"
for m in "$t"/aar/*/AndroidManifest.xml; do
  others="$others $(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)"
done
for p in $(echo "$others" | tr ' ' '\n' | sort -u); do
  [ "$p" = "$pkg" ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $classes; do echo "  public static class $c extends $pkg.R.$c {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done

# 3. Robolectric's config
mkdir -p "$t/test-classes/com/android/tools"
{ echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$t/resources.ap_"
  echo "android_custom_package=$pkg"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  true; } > "$t/test-classes/com/android/tools/test_config.properties"
