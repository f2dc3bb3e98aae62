#!/usr/bin/env bash
# Lays out a stand-in client folder in DIR (usage: layout.sh DIR). Each Windows path that the
# collector names relative to the client's working folder is one file in DIR with exactly that
# name: the scanner's stand-in at its default place, a sample catalog and a sample installed.txt.
set -eu
stubs=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
cd "$1"
ln -sfn "$stubs/mbsacli" '\Program Files\Microsoft Baseline Security Analyzer\mbsacli.exe'
printf '%s\t%s\t%s\t%s\n' \
    'Windows XP Professional' MS04-011 835732 'Security Update for Microsoft Windows (835732)' \
    'Windows XP Professional' MS04-012 828741 'Cumulative Update for Microsoft RPC/DCOM (828741)' \
    'Internet Explorer 6 SP1' MS04-004 832894 'Cumulative Security Update for Internet Explorer (832894)' \
    'Windows Media Player 9' MS03-021 819639 'Flaw in Windows Media Player May Allow Media Library Access (819639)' \
    > 'scripts\win.any.MBSACheckV2\mssecure.cab'
printf '%s\n' 828741 819639 > installed.txt
