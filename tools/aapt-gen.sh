#!/bin/bash
# Unpacks target/aar-files/*.aar to target/aars/<name>/, then compiles the app's res and every AAR's res
# with Debian's aapt2 and links them once: R.java for the app package, for
# com.sec.android.app.playgalaxy_link (same ids) and for each library package that has resources
# (target/generated-sources/r), and target/resources.apk (resources.arsc, binary XML, assets) for
# Robolectric. aapt2, not aapt v1: the code's literal anim ids need type 0x01 = anim.
# Usage: aapt-gen.sh <project basedir> <build dir>
set -euo pipefail
base=$1; out=$2; tools=$(dirname "$0")
fw=/usr/share/android-framework-res/framework-res.apk
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; fi
done
gen=$out/generated-sources/r; flat=$out/aapt2
rm -rf "$gen" "$out/generated-res"; mkdir -p "$gen" "$flat/lib"
# Top-level classes <pkg>.R$<type> written by hand in src/main/java fix their ids themselves: pin them.
mapfile -t hand < <(find "$base/src/main/java" -name 'R$*.java' | sort)
mkdir -p "$out/generated-res/values"
bash "$tools/public-xml-from-r.sh" "${hand[@]}" > "$out/generated-res/values/public_handwritten.xml"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
pkgs=(com.sec.android.app.playgalaxy_link)
overlays=()
for d in "$out"/aars/*/; do
  n=$(basename "$d")
  case $n in *appcompat-v7) pkgs+=(android.support.v7.appcompat) ;; esac  # its classes read its R
  case $n in com.android.support.*|android.arch.*) continue ;; esac   # classes only (for Glide 4.8)
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    z="$flat/lib/$n.zip"
    [ -f "$z" ] && [ "$z" -nt "${d}res" ] || aapt2 compile --dir "${d}res" -o "$z"
    overlays+=(-R "$z")
  fi
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
aapt2 compile --dir "$out/generated-res" -o "$flat/hand.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
args=(link -o "$out/resources.apk" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml"
      --java "$gen" --auto-add-overlay --no-version-vectors
      --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
      "${overlays[@]}" -R "$flat/app.zip" -R "$flat/hand.zip")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
aapt2 "${args[@]}"
# A hand-written <pkg>.R$<type> has the binary name of aapt's nested class R.<type>: drop that nested
# class from the generated <pkg>/R.java, or javac stops with "duplicate class".
for f in "${hand[@]}"; do
  rel=${f#"$base/src/main/java/"}; t=$(basename "$f" .java); t=${t#R\$}
  r="$gen/$(dirname "$rel")/R.java"
  [ -f "$r" ] || continue
  awk -v t="$t" '$0 ~ "^ *public static final class " t " [{]" {skip=1; next}
                 skip && /^ *}$/ {skip=0; next}
                 !skip' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done
