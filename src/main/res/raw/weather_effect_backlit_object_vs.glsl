// Placeholder: this weather-effect shader source is not part of this build.
