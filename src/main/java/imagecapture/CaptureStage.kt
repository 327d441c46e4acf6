package imagecapture

interface CaptureStage
