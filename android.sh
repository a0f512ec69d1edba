# Builds what Maven cannot: unpacks the AARs, makes R with Debian's aapt, writes Robolectric's
# test_config.properties and builds the device stand-in (libnative). Arguments: java.home, build folder.
set -e
T=${2:-target}
mkdir -p $T/classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools
S=""
for a in $T/aars/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && S="$S -S $d/res"
done
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aars/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$P" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.belvilix
PROPS
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" -o $T/native/libnative.so stubs/native/*.c
