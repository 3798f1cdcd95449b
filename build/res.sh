#!/bin/sh
# Android resources without the Android Gradle plugin: unpacks each AAR (its classes go into
# target/classes), writes public.xml and ids.xml from the first commit's R.java so that every
# resource the project defines keeps R.java's id, and runs Debian's aapt once over the app's,
# the stand-ins' and the libraries' res. Output: target/resources.ap_ (read by Robolectric) and
# the libraries' R classes in target/generated-sources/r.
set -e
cd target
for a in aar-files/*.aar; do
  d=aar/$(basename $a .aar)
  if [ ! -d $d ]; then mkdir -p $d; unzip -qo $a -d $d; fi
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x 'META-INF/*'
  # Kotlin finds a library's top-level functions (e.g. lifecycle's liveData {}) through its
  # META-INF/*.kotlin_module.
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true; }
done
S=""; P="pl.polidea.treeview"
for d in aar/*; do
  # The old support library's res clashes with AndroidX's; material-calendarview needs only its classes.
  case $d in aar/com.android.support.*) continue;; esac
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
rm -rf public-res generated-sources/r
mkdir -p public-res/values generated-sources/r test-classes/com/android/tools
python3 ../build/public.py ../src/main/java/com/valtalix/R.java ../src/main/res public-res/values
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -S public-res -S ../src/main/res -S ../stubs/res $S \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J generated-sources/r \
  --extra-packages $P
# The first commit's R.java stays the app's R.
rm generated-sources/r/com/valtalix/R.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.valtalix\n' \
  "$PWD/resources.ap_" "$(dirname $PWD)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
