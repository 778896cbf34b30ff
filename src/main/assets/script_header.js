// Made with Mod Maker for MCPE
