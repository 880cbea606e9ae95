#!/bin/sh
# Unpacks one AAR (given last) into target/aar/NAME/ and its classes into the class output dir.
set -e
classes="$1"; aar="$2"
dir="${aar%.aar}"
if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'assets/*' 2>/dev/null || true)
  # Android 10's aapt wants <item type="id"> where newer AARs write <id>.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    # It takes no format on an android: attribute inside a styleable.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    # It also wants an id that a layout names before declaring it written as @+id.
    find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's|="@id/|="@+id/|g' {} +
  fi
fi
if [ -f "$dir/classes.jar" ]; then
  (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
  # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
  (cd "$classes" && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null) || true
fi
