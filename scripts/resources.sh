#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes (with their
# META-INF/*.kotlin_module) into target/classes, and compiles their resources with the app's own
# through aapt v1, which writes target/resources.ap_ and the R classes of com.cocos.video and of
# every AAR package under target/generated-sources/r.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
args=() packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # aapt v1 rejects <id name="x"/> inside <resources>
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
  fi
  (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -f META-INF/MANIFEST.MF)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
  -F "$target/resources.ap_" -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
