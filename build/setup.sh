#!/usr/bin/env bash
# Installs from Debian what the build needs and a fresh machine may lack: Maven, aapt and the
# framework resources it packages against, unzip, perl, openssl and python3 for the stand-in
# WordPress server.
set -euo pipefail
missing=()
for need in mvn:maven aapt:aapt unzip:unzip perl:perl openssl:openssl python3:python3; do
  command -v "${need%%:*}" >/dev/null || missing+=("${need#*:}")
done
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi
