#!/bin/bash
# Unpacks each AAR (its classes go where javac and kotlinc find them), then links the app's
# resources with every AAR's in one aapt call: R.java for the app, each library package and
# com.soldebex.pdf.tools, and the resources.ap_ that Robolectric loads.
set -e
base="$1"; target="$2"; pkg="$3"
args=(); extra="com.soldebex.pdf.tools"
mkdir -p "$target/classes"
for f in "$target"/aars/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
    done
    rm -rf "$target/classes/META-INF"
    [ -d "$d/res" ] && grep -rl 'android\.support\.v7\.widget' "$d/res" | xargs -r sed -i \
      -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
      -e 's/android\.support\.v7\.widget\.AppCompat/androidx.appcompat.widget.AppCompat/g'
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && extra="$extra:$p"
done
# Pre-AndroidX libraries (material-dialogs, materialprogressbar) get AndroidX names, as Jetifier does.
java "$base/build/Jetify.java" "$target/classes/com/afollestad" "$target/classes/me/zhanghai"
assets=(); [ -d "$target/assets" ] && assets=(-A "$target/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"
