/*
 * Plans a one-dimensional motion that begins at a given velocity and comes to rest after a given
 * distance, then samples it by time. configure fills the stage durations, velocities and
 * distances; velocityAt and getInterpolation read those fields piecewise, and each stage ramps
 * velocity linearly. getInterpolation records the last sampled time and position, so getVelocity
 * and isStopped reflect the most recent call to it.
 */
package unnamed;

public final class MotionProfile implements Motion {
	public int phase;
	public float startVelocity;
	public float peakVelocity;
	public float endVelocity;
	public float accelTime;
	public float cruiseTime;
	public float decelTime;
	public float accelDistance;
	public float decelStartPosition;
	public float targetPosition;
	public float origin;
	public boolean reverse;
	public float currentValue;
	public float currentTime;

	@Override
	public boolean isStopped() {
		return getVelocity() < 1E-5F && Math.abs(targetPosition - currentValue) < 1E-5F;
	}

	@Override
	public float getVelocity() {
		if (reverse) {
			return -velocityAt(this.currentTime);
		} else {
			return velocityAt(this.currentTime);
		}
	}

	/**
	 * Stages in order: startVelocity ramps to peakVelocity over accelTime, then peakVelocity ramps
	 * to endVelocity over cruiseTime, then endVelocity ramps to zero over decelTime; a phase of 1
	 * or 2 ends the profile after that many stages.
	 */
	public float velocityAt(float time) {
		float velocity;
		if (time <= accelTime) {
			velocity = startVelocity + (peakVelocity - startVelocity) * time / accelTime;
		} else if (this.phase == 1) {
			velocity = 0;
		} else if (time - accelTime < cruiseTime) {
			velocity = peakVelocity + (endVelocity - peakVelocity) * (time - accelTime) / cruiseTime;
		} else if (this.phase == 2) {
			velocity = 0;
		} else if (time - accelTime - cruiseTime < decelTime) {
			velocity = endVelocity - endVelocity * (time - accelTime - cruiseTime) / decelTime;
		} else {
			velocity = 0;
		}
		return velocity;
	}

	// Plans the motion in up to three stages; phase holds the number of stages used
	public void configure(float velocity, float distance, float acceleration, float maxVelocity, float maxTime) {
		targetPosition = distance;
		// A start velocity of zero is nudged to 0.0001 so the divisions by velocity below stay
		// finite.
		if (velocity == 0) {
			velocity = 0.0001F;
		}
		// How long and how far braking at acceleration takes from the start velocity: velocity 2
		// and acceleration 4 give stopTime 0.5 and stopDistance 0.5.
		float stopTime = velocity / acceleration;
		float stopDistance = stopTime * velocity / 2;
		if (velocity < 0) {
			float requiredVelocity = (float) Math.sqrt((distance - -velocity / acceleration * velocity / 2) * acceleration);
			if (requiredVelocity < maxVelocity) {
				phase = 2;
				startVelocity = velocity;
				peakVelocity = requiredVelocity;
				endVelocity = 0;
				accelTime = (peakVelocity - startVelocity) / acceleration;
				cruiseTime = peakVelocity / acceleration;
				accelDistance = (startVelocity + peakVelocity) * accelTime / 2;
				decelStartPosition = targetPosition;
				targetPosition = distance;
			} else {
				phase = 3;
				startVelocity = velocity;
				peakVelocity = maxVelocity;
				endVelocity = maxVelocity;
				accelTime = (peakVelocity - startVelocity) / acceleration;
				decelTime = peakVelocity / acceleration;
				accelDistance = (startVelocity + peakVelocity) * accelTime / 2;
				float decelDist = peakVelocity * decelTime / 2;
				cruiseTime = (targetPosition - accelDistance - decelDist) / peakVelocity;
				decelStartPosition = targetPosition - decelDist;
				targetPosition = distance;
			}
		} else if (stopDistance >= targetPosition) {
			phase = 1;
			startVelocity = velocity;
			peakVelocity = 0;
			accelDistance = targetPosition;
			accelTime = 2 * targetPosition / velocity;
		} else {
			float remainingAfterAccel = targetPosition - stopDistance;
			float cruiseTimeNeeded = remainingAfterAccel / velocity;
			// Coast at the start velocity and then brake, if that fits in maxTime: velocity 2,
			// distance 1 and acceleration 4 give 0.25 at speed 2 covering 0.5, then 0.5 of braking
			// covering 0.5.
			if (cruiseTimeNeeded + stopTime < maxTime) {
				phase = 2;
				startVelocity = velocity;
				peakVelocity = velocity;
				endVelocity = 0;
				accelDistance = remainingAfterAccel;
				decelStartPosition = targetPosition;
				accelTime = cruiseTimeNeeded;
				cruiseTime = stopTime;
			} else {
				float requiredVelocity = (float) Math.sqrt((velocity * velocity / 2) + acceleration * targetPosition);
				float accelTimeCalc = (requiredVelocity - velocity) / acceleration;
				accelTime = accelTimeCalc;
				float cruiseTimeCalc = requiredVelocity / acceleration;
				cruiseTime = cruiseTimeCalc;
				// Otherwise the motion speeds up to requiredVelocity and then brakes; if that
				// would reach maxVelocity, it is capped there, with a constant-speed middle stage
				// whose length covers the remaining distance.
				if (requiredVelocity < maxVelocity) {
					phase = 2;
					startVelocity = velocity;
					peakVelocity = requiredVelocity;
					endVelocity = 0;
					accelTime = accelTimeCalc;
					cruiseTime = cruiseTimeCalc;
					accelDistance = (startVelocity + peakVelocity) * accelTime / 2;
					decelStartPosition = targetPosition;
				} else {
					phase = 3;
					startVelocity = velocity;
					peakVelocity = maxVelocity;
					endVelocity = maxVelocity;
					accelTime = (peakVelocity - startVelocity) / acceleration;
					decelTime = peakVelocity / acceleration;
					accelDistance = (startVelocity + peakVelocity) * accelTime / 2;
					float decelDistCalc = peakVelocity * decelTime / 2;
					cruiseTime = (targetPosition - accelDistance - decelDistCalc) / peakVelocity;
					decelStartPosition = targetPosition - decelDistCalc;
					targetPosition = distance;
				}
			}
		}
	}

	@Override
	public float getInterpolation(float time) {
		float position;
		// Each branch integrates the matching velocityAt stage; after the last stage, or once
		// phase stages are done, the position holds at that stage's end.
		if (time <= accelTime) {
			position = startVelocity * time + (peakVelocity - startVelocity) * time * time / (2 * accelTime);
		} else if (this.phase == 1) {
			position = accelDistance;
		} else if (time - accelTime < cruiseTime) {
			position = accelDistance + peakVelocity * (time - accelTime) + (endVelocity - peakVelocity) * (time - accelTime) * (time - accelTime) / (2 * cruiseTime);
		} else if (this.phase == 2) {
			position = decelStartPosition;
		} else if (time - accelTime - cruiseTime <= decelTime) {
			position = decelStartPosition + endVelocity * (time - accelTime - cruiseTime) - endVelocity * (time - accelTime - cruiseTime) * (time - accelTime - cruiseTime) / (2 * decelTime);
		} else {
			position = targetPosition;
		}
		// Recorded before the sign and origin are applied, so isStopped compares the unsigned
		// distance covered with targetPosition.
		currentValue = position;
		currentTime = time;
		if (reverse) {
			return origin - position;
		} else {
			return origin + position;
		}
	}
}
