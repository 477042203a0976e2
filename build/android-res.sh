#!/usr/bin/env bash
# Makes the Android side of the build that Maven can't: puts each AAR's classes on the class path
# (unpacked into target/classes), rewrites the three things in the AARs' res that aapt rejects,
# runs aapt once for every R class the code imports and the AARs need, compiles those R classes,
# and writes the test config
# through which Robolectric finds the manifest and the resources apk.
set -euo pipefail
target=$1
# Optional: the port of this machine that the backend hosts (api_host) point at, in place of the
# one in src/main/res, so that builds of one checkout can run their stand-ins side by side.
port=${2:-}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# The packages the code imports R from, beside those of the AAR manifests.
packages=cn.cyvorio.androidaiclass:cn.cyvorio.scanthing:com.cyvorio.exercise:com.cyvorio.rc.commons:com.example.rapid.arena:com.solsabex.framework:com.solsabex.live.rtc:com.sunyy.library

mkdir -p "$target/classes" "$target/aar"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"; fi
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' {} +
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's|(<attr name="android:[^"]*")\s+format="[^"]*"|\1|g' -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
setting=()
if [ -n "$port" ]; then
  mkdir -p "$target/res-setting/values"
  printf '<resources><string name="api_host" translatable="false">://localhost:%s</string><string name="api_host_root" translatable="false">://localhost:%s/</string></resources>\n' "$port" "$port" \
    > "$target/res-setting/values/api_host.xml"
  setting=(-S "$target/res-setting")
fi
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$base/src/main/res"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  "${setting[@]}" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$packages" -F "$target/resources.apk"

# The R classes are compiled here, beside the AARs' classes, so that the build's excludes don't reach them.
find "$gen" -name R.java > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=cn.cyvorio.androidaiclass
PROPS
