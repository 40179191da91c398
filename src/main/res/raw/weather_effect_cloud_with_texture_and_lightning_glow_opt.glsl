// Placeholder: the compile options of this weather-effect shader are not part of this build.
