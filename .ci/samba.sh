#!/usr/bin/env bash
# Starts a real Samba server on loopback for the SMB recording tests: share "recordings",
# user "nerdy" / password "popcorn". Idempotent; needs root (port 445).
set -euo pipefail
root=/tmp/nerdy-samba
mkdir -p "$root/share" "$root/private" "$root/lock" "$root/state" "$root/cache" "$root/log"
chmod 777 "$root/share"
cat > "$root/smb.conf" <<CONF
[global]
  interfaces = lo
  bind interfaces only = yes
  smb ports = 445
  server min protocol = SMB2_02
  security = user
  map to guest = never
  private dir = $root/private
  lock directory = $root/lock
  state directory = $root/state
  cache directory = $root/cache
  pid directory = $root
  log file = $root/log/smbd.log
  disable spoolss = yes
  load printers = no
[recordings]
  path = $root/share
  read only = no
  valid users = nerdy
  force user = root
CONF
id nerdy >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin nerdy
printf 'popcorn\npopcorn\n' | smbpasswd -c "$root/smb.conf" -s -a nerdy >/dev/null
if ! smbclient -s "$root/smb.conf" //127.0.0.1/recordings -U nerdy%popcorn -c 'ls' >/dev/null 2>&1; then
  smbd -s "$root/smb.conf" -D
  for _ in $(seq 1 50); do
    smbclient -s "$root/smb.conf" //127.0.0.1/recordings -U nerdy%popcorn -c 'ls' >/dev/null 2>&1 && break
    sleep 0.2
  done
fi
smbclient -s "$root/smb.conf" //127.0.0.1/recordings -U nerdy%popcorn -c 'ls' >/dev/null
echo "samba: //127.0.0.1/recordings (nerdy/popcorn) at $root/share"
