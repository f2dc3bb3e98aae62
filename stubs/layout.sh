#!/usr/bin/env bash
# Lays out a stand-in client folder in DIR (usage: layout.sh DIR). Each Windows path that the
# collector names relative to the client's working folder is one file in DIR with exactly that
# name: the scanner's stand-in at its default place, a sample catalog, a sample installed.txt, the
# registry helpers' stand-in under each name that win.utils.RegistryKey runs, and a sample
# registry.txt with MBSA's registration and an example key.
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
for dir in 'scripts\win.any.MBSACheckV2' 'scripts\'; do
    for helper in GetRegistryNameValues.exe GetRegistrySubKeys.exe GetRegistrySubKeys GetRegistryKeyClassName.exe; do
        ln -sfn "$stubs/registry-helper" ".\\$dir\\$helper"
    done
done
cat > registry.txt <<'REGISTRY'
[HKEY_LOCAL_MACHINE\SYSTEM\ControlSet001\Services\Eventlog\Application\MBSA]
!name=EventMessageFile
!type=REG_EXPAND_SZ
!value=C:\Program Files\Microsoft Baseline Security Analyzer\serversecure.dll

[HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Product]
!keyClassName=ExampleClass
!name=(Default)
!type=REG_SZ
!value=Example Product 1.0
!name=InstallPath
!type=REG_SZ
!value=C:\Program Files\Example Product
!name=LogFile
!type=REG_EXPAND_SZ
!value=%SystemRoot%\Temp\example.log
!name=Servers
!type=REG_MULTI_SZ
!value=alpha.example.com
beta.example.com
!name=Enabled
!type=REG_DWORD
!value=0x0000001f
!name=Signature
!type=REG_BINARY
!value=0a 1b 2c 3d

[HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Product\Settings]
!name=Level
!type=REG_DWORD
!value=0x00000003

[HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Product\Plugins]
!name=Directory
!type=REG_SZ
!value=C:\Program Files\Example Product\plugins
REGISTRY
