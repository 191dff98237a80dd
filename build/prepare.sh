#!/usr/bin/env bash
# Runs before compiling (Maven's generate-sources phase, after the AARs are unpacked):
# puts the AARs' classes on the class path, makes R and the night skin with Debian's aapt, tells
# Robolectric where the manifest, resources apk and assets are, and compiles the native
# stand-ins (stubs/native) into target/native, which the tests have on java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-aar-classes $t/generated-sources/r $t/test-classes/com/android/tools

unpack() { # an AAR into its folder, then its classes (and the jars it carries) into a class folder
  local dir="${1%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

res=()
packages=(com.fenberen.common com.fenberen.imusicdiy com.mivatec.fclib com.test)
for file in $t/aars/*.aar; do
  unpack "$file" $t/classes
  aar="${file%.aar}"
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    res+=(-S "$aar/res")
    packages+=("$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed 's/.*package="\([^"]*\)".*/\1/')")
  fi
done
for file in $t/test-aars/*.aar; do
  unpack "$file" $t/test-aar-classes
done

# the assets, with the night skin that SkinManager copies from them: a resource-only package
# of the night colours (build/skin-black)
rm -rf $t/assets && mkdir -p $t/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
aapt package -f -M build/skin-black/AndroidManifest.xml -S build/skin-black/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/assets/ITING_SKIN_BLACK_V5.1.0.skin
assets=(-A $t/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F $t/resources.ap_
# the app's own Manifest.java holds the permission names
rm -f $t/generated-sources/r/com/fenberen/iting/Manifest.java

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$t/assets
android_custom_package=com.fenberen.iting
PROPS

# the native stand-ins, with the machine's C compiler and the JDK's JNI headers
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p $t/native
for file in stubs/native/*.c; do
  name="$(basename "$file" .c)"
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/lib$name.so" "$file"
done
