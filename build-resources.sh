#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars, then makes R and target/resources.ap_ with Debian's aapt.
set -eu
cd target
res=() packages=()
for aar in aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  case $aar in
    *monitor*|*espresso-idling-resource*) classes=test-classes ;; # Robolectric needs these at run time
    *) classes=classes
       packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
       [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
mkdir -p generated-sources/r
(IFS=:; aapt package -f -m --auto-add-overlay --extra-packages "${packages[*]}" -J generated-sources/r \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_)
