/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so, which GameApplication loads.
   The real library is not served; this empty one lets System.loadLibrary("msaoaidsec") succeed. */
