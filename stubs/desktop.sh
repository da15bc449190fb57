#!/bin/bash
# Stand-in for a desktop with a system tray, for machines that have none: runs the given command
# inside an Xvfb display with an openbox window manager, which gives the windows the title bar they
# have on a real desktop, and a trayer system tray, then stops all three.
# Usage: stubs/desktop.sh COMMAND [ARGS...]
n=90
while [ -e /tmp/.X$n-lock ] || [ -e /tmp/.X11-unix/X$n ]; do n=$((n + 1)); done
Xvfb :$n -screen 0 1280x1024x24 +extension RECORD -nolisten tcp >/dev/null 2>&1 &
xvfb=$!
for _ in $(seq 100); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
export DISPLAY=:$n
echo "desktop on DISPLAY=:$n" >&2
openbox >/dev/null 2>&1 &
wm=$!
trayer --edge top --align right --widthtype request --height 24 --SetDockType true >/dev/null 2>&1 &
tray=$!
sleep 1
"$@"
status=$?
kill $tray $wm $xvfb 2>/dev/null
wait $tray $wm $xvfb 2>/dev/null
exit $status
