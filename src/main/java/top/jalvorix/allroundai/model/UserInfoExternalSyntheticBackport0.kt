package top.jalvorix.allroundai.model

// Empty stand-in for the d8 synthetic backport class.
class UserInfoExternalSyntheticBackport0
