/*
 * Derives repeatable hashes, digests, index searches, histograms, string splits and element-wise
 * transforms from ints, longs, doubles, bytes, strings, string maps and int matrices, with the
 * public seed field as the one piece of state every method reads. No method calls another method
 * of this class or assigns seed, so calls need no particular order, but a new seed value changes
 * all later results. Each method starts its local mixing state from seed and fixed constants, then
 * folds the input into that state one element or character at a time, so results depend on input
 * order; several methods walk their input from last to first. Arrays are capped at their first 32
 * elements (16 by 16 for matrices) and strings at 64 characters, and null inputs behave like empty
 * ones; the map in prefixMapKeys has no cap. The splitting methods return consecutive pieces of
 * the capped string, and combineHashWithDelegate also feeds its argument through a HashMixer3.
 */
package app.hash52;

import app.hash.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {
    /**
     * Each method reads this value at call time and none assigns it, so a result depends only on
     * the arguments and the seed current during the call.
     */
    public int seed = 529826;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value.
     */
    public MixHasher5() {
        salt = 930723255L;
    }

    /**
     * Folds input into seed, builds a base from the population count, runs a four-pass fold that
     * feeds each pass's mixed value into the next, then combines everything with subtraction and
     * xor.
     */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        int base = Integer.bitCount(mixed) ^ 0x3779b920;
        // Because + binds tighter than ^, base ^ base ^ base + base is 0 ^ (2 * base), so doubled
        // is 3 * base with int wraparound; base 5 gives 15.
        int doubled = base + (base ^ base ^ base + base);
        // Equals 2 * doubled - input with wraparound; doubled 15 and input 4 give 26.
        int result = doubled + (doubled - input);

        for (int step = 3; step >= 0; step--) {
            // Parsed as (930724128 - seed) ^ (mixed ^ 0x3779b920); step plays no part here, but
            // mixed does, so each pass starts from the value the previous pass left.
            int folded = 930724128 - seed ^ (mixed ^ 0x3779b920);
            // Since & binds tighter than ^, this is (folded | step) ^ (folded & 0x145); step runs
            // 3, 2, 1, 0, so only its low two bits are ORed in.
            mixed = (folded | step) ^ folded & 0x145;
        }

        // Parsed as (rotateLeft(930724128, 21) - result) ^ (mixed + mixed).
        return Integer.rotateLeft(930724128, 21) - result ^ mixed + mixed;
    }
    /**
     * Runs a mixing state over up to 32 elements and returns the index of the last element whose
     * derived value equals target, or -1 when none does.
     */
    public int findIndexOfMatch(int[] values, int target) {
        int currentVal = this.seed ^ target;
        int reversed = Integer.reverse(currentVal);
        int prevVal = 930723770;
        int mask = reversed ^ 0x3779b7ba;
        // A null array gives length 0, so the loop is skipped and -1 is returned; elements past
        // index 31 are never tested, so a match at index 40 is not found.
        int finalLen = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;

        for (int i = 0; i < finalLen; i++) {
            int item = values[i];
            int counted = Integer.bitCount(mask) ^ currentVal;
            int seedValue = this.seed;
            // The explicit & 0x1f keeps the shift count in 0..31, the same range Java applies to
            // int shifts anyway.
            int state = counted - (currentVal >>> (seedValue & 0x1f));
            int temp = prevVal ^ (seedValue + prevVal) * 775;
            for (int j = 0; j < 2; j++) {
                // Two passes; each compares a wrapped product against temp and updates either mask
                // or temp, so later passes see the earlier pass's changes.
                if ((mask + j) * 965 == temp) {
                    mask -= mask - mask;
                } else {
                    temp += Integer.rotateLeft(state, temp & 0x1f);
                }
            }
            prevVal = state - mask ^ temp;
            // The element enters the state only here, through currentVal, so the test at any index
            // also depends on every earlier element and the order they came in.
            currentVal = state + ((prevVal | item) ^ prevVal & 0xaf ^ state * state);

            for (int m = 0; m < 2; m++) {
                if (prevVal - this.seed <= mask) {
                    mask = mask + currentVal - (Integer.reverseBytes(currentVal) ^ currentVal);
                } else {
                    currentVal -= (currentVal | mask) ^ currentVal & 0x2ce;
                }
            }
            // lastIndex is overwritten on every hit, so when indexes 1 and 3 both match, 3 is
            // returned.
            if ((Integer.rotateLeft(prevVal, 28) ^ currentVal ^ mask) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }
    /**
     * Produces one printable character per input character, for at most the first 64, so a
     * 100-character input yields a 64-character digest.
     */
    public String digestString(String input) {
        int seedState = this.seed;
        int bits = Integer.bitCount(seedState);
        int tempToggler = 930723675;
        int modValue = bits ^ 0x3779b75b;
        // A null input is treated as the empty string, so the method returns "" instead of
        // throwing.
        if (input == null) {
            input = "";
        }
        int halfCapacity = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int idx = 0; idx < halfCapacity; idx++) {
            char symbol = input.charAt(idx);

            // tempToggler advances from seedState and modValue before the character is read, so
            // its sequence depends only on position and seed.
            tempToggler = tempToggler + seedState * modValue + Integer.rotateLeft(seedState, seedState & 0x1f);
            seedState -= (modValue + modValue) * 735;
            int shift = tempToggler & 0x1f;
            modValue = Integer.rotateLeft(modValue, shift);

            for (int round = 0; round < 4; round++) {
                // Parsed as modValue - (((seedState | symbol) ^ (seedState & 0x282)) -
                // rotateRight(seedState, shift)); the character reaches the state only through
                // this OR.
                int deviation = modValue - (((seedState | symbol) ^ seedState & 0x282) - Integer.rotateRight(seedState, shift));
                modValue = deviation - this.seed * deviation;
            }

            // Masking with 0x3f gives 0..63 and adding 32 maps that to codes 32..95, so every
            // output character lies between space and underscore; 0 becomes ' ' and 63 becomes
            // '_'.
            output.append((char) (((Integer.rotateLeft(tempToggler, 8) - modValue ^ seedState) & 0x3f) + 32));
        }

        return output.toString();
    }
    /**
     * Combines value with seed, mixes it over two rounds, and finishes with a multiply-shift-xor;
     * the same value and seed always give the same int.
     */
    public int scramble(int value) {
        int data = value ^ seed;
        int baseline = Integer.reverse(data) ^ 0x3779b7a4;
        int candidate = baseline + (baseline ^ data);

        for (int i = 0; i < 2; i++) {
            // x ^ (c ^ x) equals c, so this step sets data to candidate.
            data ^= candidate ^ data;
            // The right side reduces to -seed - candidate, so candidate becomes candidate ^ (-seed
            // - candidate) with wraparound; seed 0 and candidate 1 give 1 ^ -1 = -2.
            candidate ^= 930723748 - seed - (candidate + 930723748);
        }

        int product = 930723748 * data;
        // Parsed as data ^ rotateLeft(930723748, 15) ^ (product ^ ((930723748 + product) -
        // (product >> (data & 0x1f)))), with an arithmetic shift that keeps product's sign.
        return data ^ Integer.rotateLeft(930723748, 15) ^ (product ^ 930723748 + product - (product >> (data & 0x1f)));
    }
    /**
     * Hashes the first 64 characters from last to first, with combineSeed folded into the starting
     * key so one string can give different hashes under different secondary seeds.
     */
    public int hashStringWithSeed(String input, int combineSeed) {
        int combinedKey = combineSeed ^ this.seed;
        int reversedKey = Integer.reverse(combinedKey);
        int tempState = 930723492;
        int seedToggleA = reversedKey ^ 0x3779b6a4;

        // A null input hashes like the empty string, giving a value that depends only on
        // combineSeed and seed.
        String modifiedInput = (input != null) ? input : "";
        int boundedLength = Math.min(modifiedInput.length(), 64);

        for (int i = 0; i < boundedLength; i++) {
            // Reads index boundedLength - 1 - i, so "abc" is visited as c, b, a, and a string
            // longer than 64 is cut to its first 64 characters before reversing.
            char targetChar = modifiedInput.charAt(boundedLength - 1 - i);

            for (int j = 3; j >= 0; j--) {
                // The four passes compare a signed xor against j = 3, 2, 1, 0; the else branch
                // sets combinedKey to 0 because any x ^ x is 0.
                if ((combinedKey ^ seedToggleA) <= j) {
                    combinedKey -= seedToggleA - tempState;
                } else {
                    combinedKey = seedToggleA ^ seedToggleA;
                }
            }
            // (t | t) is t, so this adds t with bits 0x104 cleared; t = 0x105 adds 0x001 and gives
            // 0x106, and since no character enters, this sequence depends only on position.
            tempState += (tempState | tempState) ^ tempState & 0x104;

            int magnet = (tempState >> (this.seed & 0x1f)) - (seedToggleA ^ Integer.highestOneBit(combinedKey));
            int folded;
            // The character enters through the OR with magnet, and the signed comparison with
            // tempState picks which fold updates combinedKey.
            if (((magnet | targetChar) ^ magnet & 0xb9) < tempState) {
                folded = magnet + (Integer.lowestOneBit(tempState) ^ magnet);
                combinedKey -= (tempState + combinedKey) * 15 + (this.seed ^ folded);
            } else {
                folded = magnet + ((magnet | magnet) ^ magnet & 0x108 ^ magnet * combinedKey);
            }

            int mixed = combinedKey ^ ((folded | folded) ^ folded & 0x1dc);
            seedToggleA = mixed >>> (tempState & 0x1f) ^ folded;
            combinedKey = mixed ^ (this.seed + mixed) * 675;
        }

        // Parsed as (rotateLeft(tempState, 6) + seedToggleA) ^ combinedKey.
        return Integer.rotateLeft(tempState, 6) + seedToggleA ^ combinedKey;
    }
    /**
     * Returns a new array with one derived int per input position, up to 32, where each output
     * also depends on state carried from earlier positions.
     */
    public int[] transformInts(int[] values) {
        int seedState = this.seed;
        int initialFlip = Integer.bitCount(seedState) ^ 0x3779b893;

        // A null input gives a zero-length array, not null, so callers can iterate the result
        // without a null check.
        int arraySize = (values != null) ? Math.min(values.length, 32) : 0;
        int[] output = new int[arraySize];

        for (int pos = 0; pos < arraySize; pos++) {
            int currentValue = values[pos];

            // Parsed as (initialFlip << (seed & 0x1f)) - (((currentValue | 0x3779b893) ^ 0x80) ^
            // rotateLeft(930723987, currentValue & 0x1f)).
            int diff = (initialFlip << (this.seed & 0x1f))
                    - ((currentValue | 0x3779b893) ^ 0x80 ^ Integer.rotateLeft(930723987, currentValue & 0x1f));
            // seedState rotates by the same amount at every position, so after k elements it has
            // turned k * (seed & 0x1f) bits; with seed & 0x1f equal to 8 it returns to its start
            // every 4 positions.
            seedState = Integer.rotateLeft(seedState, this.seed & 0x1f);
            Integer.reverseBytes(930723987);
            Integer.rotateLeft(seedState, diff & 0x1f);

            for (int i = 0; i < 3; i++) {
                diff = this.seed + 930723987;
            }

            // Parsed as diff - ((seed ^ seedState) - diff * 930723987), with wraparound in the
            // multiply.
            initialFlip = diff - ((this.seed ^ seedState) - diff * 930723987);
            // Parsed as (rotateLeft(930723987, 8) + initialFlip) ^ seedState.
            output[pos] = Integer.rotateLeft(930723987, 8) + initialFlip ^ seedState;
        }
        return output;
    }
    /**
     * Hashes one int through staged branches that compare mixed values against small constants,
     * then combines the stages with input again at the end.
     */
    public int mixIntAlt(int input) {
        int stage1 = this.seed ^ input;
        int stage2 = Integer.reverseBytes(stage1) ^ 0x3779b5e2;

        // This loop body runs exactly once, taking one of the two branches.
        for (int i = 0; i < 1; i++) {
            if (Integer.rotateLeft(stage1, 2) < 30) {
                // Subtracting a negative constant adds it, so stage2 decreases by (stage1 <<
                // (input & 0x1f)) + 1957788460 with wraparound.
                stage2 -= (stage1 << (input & 0x1f)) - -1957788460;
            } else {
                stage1 = 930723298 - this.seed - Integer.rotateLeft(stage2, 2);
            }
        }

        int stage3 = stage1 + Integer.rotateRight(stage1, input & 0x1f);

        for (int i = 0; i < 3; i++) {
            // The product wraps, so its sign is effectively arbitrary; the branch taken can change
            // between passes because stage3 or stage2 changes each time.
            if (stage3 * stage2 < i) {
                stage2 ^= (stage2 ^ 0x3779b5e2) + (0x3779b5e2 ^ stage3);
            } else {
                stage3 ^= stage2 - 930723298 ^ (stage3 + i) * 45;
            }
        }

        int stage4 = stage3 + 930723298 - Integer.rotateRight(930723298, stage3 & 0x1f);
        // The ^ applies last, between (rotateLeft(930723298, 12) + (stage2 - (0x3779b5e2 ^
        // input))) and (stage4 + (930723298 * input + ((input | stage4) ^ (stage4 & 0xd0)))).
        return Integer.rotateLeft(930723298, 12) + (stage2 - (0x3779b5e2 ^ input))
                ^ stage4 + (930723298 * input + ((input | stage4) ^ stage4 & 0xd0));
    }
    /**
     * Hashes up to 32 longs, last element first, into a 64-bit value; a null or empty array still
     * yields a seed-dependent result from the initial state.
     */
    public long hashLongs(long[] input) {
        int activeSeed = this.seed;
        int reversed = Integer.reverse(activeSeed);
        int preval = 930724242;
        int prepI = reversed ^ 0x3779b992;

        int boundedSize = input != null ? Math.min(input.length, 32) : 0;

        for (int idx = 0; idx < boundedSize; idx++) {
            // Reads from the end, so {a, b} is processed as b then a, and only the first 32
            // elements of a longer array count.
            long raw = input[boundedSize - 1 - idx];
            // Xors the high half into the low half before the int cast; raw 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int descent = (int) (raw ^ raw >>> 32);

            int earlySeed = activeSeed ^ Integer.rotateRight(preval, preval & 0x1f);
            int dissonance = prepI ^ descent;
            preval ^= dissonance;

            // When the two derived ints differ, prepI is rebuilt from preval; otherwise preval is
            // adjusted instead, so exactly one of them changes here.
            if (dissonance != earlySeed) {
                prepI = earlySeed - preval - (preval >>> (this.seed & 0x1f));
            } else {
                preval -= (earlySeed >> (prepI & 0x1f)) + (Integer.bitCount(preval) ^ prepI);
            }

            activeSeed = (preval + preval) * 587
                    - ((earlySeed ^ ((descent | preval) ^ preval & 0x27 ^ (Integer.reverseBytes(descent) ^ earlySeed)) | preval) ^ preval & 0x112);
        }

        // Upper 32 bits come from rotateLeft(preval, 22) ^ activeSeed ^ prepI and lower 32 from
        // preval; the 0xffffffffL mask stops preval's sign extension from flipping the upper half.
        return (long) (Integer.rotateLeft(preval, 22) ^ activeSeed ^ prepI) << 32 ^ preval & 0xffffffffL;
    }
    /**
     * Sorts up to 32 values, last first, into at most 13 buckets keyed 0..12; because a TreeMap is
     * used, keys iterate in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int logicalInt = this.seed;
        int swapped = Integer.reverseBytes(logicalInt);
        int propagatedNode = 930724245;
        int prePrime = swapped ^ 0x3779b995;

        int capacity = values != null ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < capacity; i++) {
            // Reads from the end of the capped range, so the order within each bucket list is the
            // reverse of the array order.
            int pointer = values[capacity - 1 - i];

            for (int j = 0; j < 3; j++) {
                // Three passes that update prePrime and propagatedNode from each other; the
                // current value plays no part here.
                prePrime += propagatedNode + propagatedNode ^ (Integer.bitCount(logicalInt) ^ prePrime);
                propagatedNode -= logicalInt - logicalInt ^ (Integer.reverse(prePrime) ^ propagatedNode);
            }

            int seedValue = this.seed;
            int unifiedShift = propagatedNode - (logicalInt ^ seedValue);
            propagatedNode = unifiedShift - (unifiedShift * logicalInt - (prePrime - seedValue));
            prePrime = prePrime + propagatedNode ^ Integer.rotateLeft(propagatedNode, seedValue & 0x1f);

            // Clearing the sign bit before % 13 keeps the key in 0..12; a masked value of 27 lands
            // in bucket 1.
            int bucket = ((Integer.rotateLeft(propagatedNode, 14) - prePrime ^ logicalInt) & 0x7fffffff) % 13;

            // A bucket's list is created on first use, so only buckets that receive a value appear
            // as keys.
            List<Integer> container = grouped.get(bucket);
            if (container == null) {
                container = new ArrayList<>();
                grouped.put(bucket, container);
            }
            // The stored number is the value xored with the current prePrime, not the original
            // element.
            container.add(Integer.valueOf(pointer ^ prePrime));
        }

        return grouped;
    }
    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation equals that prefix;
     * a cut follows any character after which the low three bits of a mixed value are zero.
     */
    public List<String> splitIntoChunks(String input) {
        int baseForm = this.seed;
        int swapped = Integer.reverseBytes(baseForm);
        int initValue = 930723483;
        int entanglement = swapped ^ 0x3779b69b;

        String sequence = (input != null) ? input : "";
        int boundedLength = Math.min(sequence.length(), 64);

        List<String> fragments = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < boundedLength; idx++) {
            char symbol = sequence.charAt(idx);
            // initValue ^ initValue is 0, so baseForm falls by seed + entanglement per character.
            baseForm = baseForm - (this.seed + entanglement) - (initValue ^ initValue);

            for (int j = 2; j >= 0; j--) {
                int step;
                // The wrapped product decides whether the character is xored into step or
                // entanglement is reset from a rotation.
                if (initValue * baseForm >= baseForm) {
                    step = initValue ^ symbol;
                } else {
                    entanglement = Integer.rotateLeft(initValue, j & 0x1f);
                    step = initValue * j;
                }
                entanglement ^= step;
            }

            for (int j = 0; j < 2; j++) {
                entanglement = baseForm - initValue - (entanglement + initValue) * 395;
            }

            int dualFolding = Integer.reverseBytes(initValue) ^ baseForm ^ baseForm + entanglement;
            int combined = dualFolding + (entanglement - dualFolding - (entanglement << (dualFolding & 0x1f)));
            initValue = combined ^ combined + baseForm - ((entanglement | symbol) ^ entanglement & 0x284);

            // The character is appended before the test, so a cut ends the current chunk with this
            // character.
            chunk.append(symbol);

            // A cut happens when the low three bits of rotateLeft(initValue, 1) ^ baseForm ^
            // entanglement are all zero.
            if (((Integer.rotateLeft(initValue, 1) ^ baseForm ^ entanglement) & 7) == 0) {
                fragments.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // The tail after the last cut becomes the final chunk; an empty or null input gives an
        // empty list.
        if (chunk.length() > 0) {
            fragments.add(chunk.toString());
        }

        return fragments;
    }
    /**
     * Builds a new map whose keys are label + original key + a hex suffix from a running mix, with
     * values turned into strings; the input map is not changed.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String label) {
        int anchorVal = this.seed;
        int reversed = Integer.reverse(anchorVal);
        int shiftedIdx = 930723866;
        int displace = reversed ^ 0x3779b81a;

        // LinkedHashMap keeps insertion order, so output entries follow the input map's iteration
        // order.
        Map<String, String> outputMap = new LinkedHashMap<>();
        // A null map returns the empty result at once; a null label is used as "".
        if (input == null) return outputMap;

        String safeLabel = (label != null) ? label : "";

        // Every entry is processed, with no size cap, and mixing state carries across entries, so
        // a key's suffix depends on all entries before it.
        for (Map.Entry<String, String> element : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String baseKey = String.valueOf(element.getKey());
            int kHash = baseKey.hashCode();
            int seedValue = this.seed;
            int aux = displace ^ ((shiftedIdx | seedValue) ^ shiftedIdx & 0x203) + (Integer.reverse(seedValue) ^ anchorVal);

            for (int round = 0; round < 4; round++) {
                int reversedKey = Integer.reverseBytes(aux) ^ shiftedIdx;
                int current = this.seed;
                int dyn3 = anchorVal ^ reversedKey + (aux ^ current);
                anchorVal = (dyn3 & 0x37c ^ (dyn3 | aux)) + (Integer.bitCount(current) ^ dyn3);
            }

            // The key's hash sets a shift amount in 0..31 used for folding and for mixedKey below.
            int rotateKey = kHash & 0x1f;
            int auxFolding = anchorVal ^ anchorVal >> rotateKey;

            // The branch tests the wrapped difference shiftedIdx - aux against 24 and updates aux
            // or shiftedIdx accordingly.
            if (shiftedIdx - aux >= 24) {
                auxFolding += shiftedIdx >>> rotateKey ^ (aux + auxFolding) * 189;
                aux += (this.seed | shiftedIdx) ^ shiftedIdx & 0x119;
            } else {
                shiftedIdx ^= shiftedIdx - kHash;
            }

            anchorVal = auxFolding - ((aux | shiftedIdx) ^ aux & 0x16a);
            int mixedKey = aux ^ ((kHash | aux) ^ aux & 0x19 ^ shiftedIdx - anchorVal);
            displace = mixedKey >>> rotateKey ^ anchorVal - mixedKey;

            String finalStr = safeLabel + baseKey + Integer.toHexString(Integer.rotateLeft(shiftedIdx, 26) + displace ^ anchorVal);

            // If two entries build the same string, the later put replaces the value but keeps the
            // first entry's position.
            outputMap.put(finalStr, String.valueOf(element.getValue()));
        }

        return outputMap;
    }
    /**
     * Returns, for each of up to 32 positions, the xor of the 64-bit words derived from all
     * elements up to and including that position.
     */
    public long[] cumulativeLongHashes(int[] values) {
        int anchor = this.seed;
        int bits = Integer.bitCount(anchor);
        int lastResult = 930723292;
        int mixState = bits ^ 0x3779b5dc;

        int capacity = (values != null) ? Math.min(values.length, 32) : 0;
        long[] collector = new long[capacity];
        long cumulative = 0L;

        for (int idx = 0; idx < capacity; idx++) {
            int target = values[idx];

            int sum = anchor + lastResult;
            int mixed = mixState ^ sum * 677 + sum * 847;
            // The element enters here, added to mixed and scaled by 59 with wraparound.
            lastResult -= (target + mixed) * 59;

            for (int j = 0; j < 3; j++) {
                int step = lastResult - (lastResult + mixed) * 921;
                lastResult = step ^ (step ^ step ^ step * anchor);
            }

            mixState = mixed - (lastResult >> (anchor & 0x1f));
            int fragment = anchor - ((mixState << (mixState & 0x1f)) - Integer.rotateLeft(lastResult, lastResult & 0x1f));
            anchor = fragment - (Integer.lowestOneBit(this.seed) ^ fragment);

            // Upper 32 bits come from rotateLeft(lastResult, 14) ^ anchor ^ mixState and lower 32
            // from lastResult, masked so its sign does not spill into the upper half.
            cumulative ^= (long) (Integer.rotateLeft(lastResult, 14) ^ anchor ^ mixState) << 32 ^ lastResult & 0xffffffffL;

            // The running xor means words w0 and w1 give {w0, w0 ^ w1}.
            collector[idx] = cumulative;
        }

        return collector;
    }
    /**
     * Passes value through HashMixer3.scrambleValue and mixes the result with seed; value reaches
     * the output only through core.
     */
    public int combineHashWithDelegate(int value) {
        // A new HashMixer3 is created on every call.
        HashMixer3 mixer = new HashMixer3();
        int[] pattern = new int[2];
        int core = mixer.scrambleValue(value);
        int alpha = this.seed ^ core;
        int beta = Integer.reverseBytes(alpha) ^ 0x3779b995;
        int gamma = (0x3779b995 ^ alpha) - ((alpha | beta) ^ alpha & 0x77);
        pattern[0] = alpha - core;
        // (alpha | alpha) is alpha, so this is alpha with bits 0x223 cleared.
        pattern[1] = (alpha | alpha) ^ alpha & 0x223;

        for (int i = 0; i < 2; i++) {
            // Parsed as alpha += (beta + gamma) ^ (pattern[i] + alpha), so the second pass sees
            // the first pass's alpha.
            alpha += beta + gamma ^ pattern[i] + alpha;
        }

        int delta = beta - ((alpha + beta) * 725 ^ alpha >>> (core & 0x1f));

        for (int i = 0; i < 2; i++) {
            // gamma does not change inside this loop, so both passes take the same branch.
            if ((gamma + gamma) * 771 > gamma) {
                delta = gamma + core - (delta ^ gamma);
            } else {
                alpha ^= (gamma ^ delta) - ((alpha | i) ^ alpha & 0x1aa);
            }
        }

        // Parsed as rotateLeft((gamma + seed) ^ rotateRight(alpha, delta & 0x1f), 4) ^ alpha ^
        // (delta + (core + alpha)).
        return Integer.rotateLeft(gamma + this.seed ^ Integer.rotateRight(alpha, delta & 0x1f), 4) ^ alpha ^ delta + (core + alpha);
    }
    /**
     * Returns a new array scaling each of up to 32 doubles by a factor from a running mix, where
     * the factor also depends on the low bits of each value's IEEE encoding.
     */
    public double[] scaleDoubles(double[] values) {
        int blend = this.seed;
        Integer.bitCount(blend);
        int totalCount = values != null ? Math.min(values.length, 32) : 0;
        double[] result = new double[totalCount];

        int focus = 930724163;

        for (int index = 0; index < totalCount; index++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern; 1.0 is
            // 0x3FF0000000000000, whose low 32 bits are 0.
            int lowPart = (int) Double.doubleToLongBits(values[index]);
            int centered = focus - blend;

            for (int cycle = 0; cycle < 4; cycle++) {
                // centered stays fixed during these four passes, so focus moves by the same amount
                // each time.
                focus -= (Integer.reverseBytes(centered) ^ blend) + (blend ^ blend);
            }

            focus ^= (focus + centered) * 197 - (blend + focus) * 825;
            int anchor = centered + ((Integer.reverse(this.seed) ^ focus) + (lowPart ^ centered));

            // The factor is (k + 1) / (|anchor| + 1) with k in 0..127, so the divisor is at least
            // 1; 0.0 stays 0.0, NaN stays NaN and infinities keep their sign.
            result[index] = values[index] * (((Integer.rotateLeft(focus, 29) ^ blend ^ anchor) & 0x7f) + 1.0)
                    / (Math.abs((double) anchor) + 1.0);
        }

        return result;
    }
    /**
     * Spreads the first 64 characters, last first, over four bins, adding a weight of 1 to 4 per
     * character, so the bin total lies between n and 4n for n characters.
     */
    public int[] histogramMod4(String text) {
        int entropy = this.seed;
        Integer.reverseBytes(entropy);
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);

        int[] result = new int[4];
        int primary = 930723586;

        for (int i = 0; i < length; i++) {
            // Reads from the end of the capped range, so "ab" is visited as b then a.
            char delta = source.charAt(length - 1 - i);

            // Reduces to entropy = primary + entropy * delta with wraparound; primary 10, entropy
            // 3 and 'a' (97) give 301.
            entropy -= entropy - primary - entropy * delta;
            int shift = primary & 0x1f;
            Integer.rotateLeft(primary, shift);
            Integer.highestOneBit(this.seed);
            int square = entropy * entropy;
            int squareShift = square & 0x1f;
            // The unsigned shift followed by & 3 gives an index of 0 to 3.
            int index = entropy >>> squareShift & 3;

            if (index == 0) {
                square += Integer.rotateRight(primary, shift);
            } else if (index == 1) {
                square += primary * square - (entropy >> (delta & 0x1f));
            } else if (index == 2) {
                primary += entropy ^ primary;
            } else if (index == 3) {
                entropy += Integer.rotateLeft(square, shift) - Integer.rotateRight(square, squareShift);
            } else {
                primary += this.seed + primary - square * entropy;
            }

            int[] stirrer = {(primary | delta) ^ primary & 0x39a, Integer.rotateRight(entropy, this.seed & 0x1f),
                    Integer.rotateRight(square, delta & 0x1f)};

            for (int tick = 0; tick < 3; tick++) {
                int boost = stirrer[tick];
                entropy ^= primary + boost - (boost + primary);
            }

            // Clearing the sign bit keeps the bin in 0..3, and (square & 3) + 1 adds 1 to 4;
            // square & 3 equal to 2 adds 3.
            result[((Integer.rotateLeft(primary, 10) + square ^ entropy) & 0x7fffffff) % 4] += (square & 3) + 1;
        }
        return result;
    }
    /**
     * Spreads the first 64 characters over 14 bins, adding 1 to 4 per character according to the
     * low bits of alternate.
     */
    public int[] histogramMod14(String text) {
        int entropy = this.seed;
        int swapped = Integer.reverseBytes(entropy);
        int tracker = 930723456;
        int alternate = swapped ^ 0x3779b680;
        if (text == null) {
            text = "";
        }
        int cnt = Math.min(text.length(), 64);
        int[] output = new int[14];

        for (int i = 0; i < cnt; i++) {
            // The character code is added to entropy before mixing.
            entropy += text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // tracker += tracker + tracker triples tracker with wraparound; 5 becomes 15.
                tracker += tracker + tracker;
                entropy += Integer.rotateLeft(entropy, alternate & 0x1f) ^ entropy - alternate;
            }

            tracker -= entropy ^ tracker;
            Integer.bitCount(alternate);

            for (int j = 0; j < 4; j++) {
                // x ^= seed ^ x leaves x equal to seed, so after this loop entropy equals seed and
                // the character affects the bin through tracker.
                entropy ^= this.seed ^ entropy;
            }

            alternate = entropy - tracker;
            // Clearing the sign bit keeps the slot in 0..13.
            int resultSlot = ((Integer.rotateLeft(tracker, 7) ^ entropy ^ alternate) & 0x7fffffff) % 14;
            output[resultSlot] += (alternate & 3) + 1;
        }
        return output;
    }
    /**
     * Hashes up to 16 rows of up to 16 ints into a 64-bit value, skipping null rows; rows may
     * differ in length.
     */
    public long hashMatrix(int[][] body) {
        int started = this.seed;
        int bits = Integer.bitCount(started);
        int built = 930723782;
        int sample = bits ^ 0x3779b7c6;
        int height = body == null ? 0 : Math.min(body.length, 16);

        for (int row = 0; row < height; row++) {
            int[] hAxis = body[row];
            // A null row is skipped, and the state simply carries on to the next row.
            if (hAxis == null) continue;
            int width = Math.min(hAxis.length, 16);

            for (int col = 0; col < width; col++) {
                int point = body[row][col];
                sample ^= built;

                for (int step = 3; step >= 0; step--) {
                    // The four passes test whether seed + sample still equals started, subtracting
                    // the cell value or rotating sample accordingly.
                    if (this.seed + sample != started) {
                        sample -= point;
                    } else {
                        sample += Integer.rotateLeft(sample, sample & 0x1f) ^ ((sample | step) ^ sample & 0x276);
                    }
                }

                // The shift count comes from sample, so each cell changes how far started is
                // shifted into itself.
                started ^= started << (sample & 0x1f);
                built -= (this.seed + built) * 995;
            }
        }

        // Upper 32 bits come from rotateLeft(built, 15) ^ started ^ sample and lower 32 from
        // built, masked to avoid sign extension.
        return (long) (Integer.rotateLeft(built, 15) ^ started ^ sample) << 32 ^ built & 0xffffffffL;
    }
    /**
     * Hashes up to 32 longs in array order into a 64-bit value; each long is folded to an int
     * before mixing.
     */
    public long hashLongsWide(long[] source) {
        int progress = this.seed;
        int swapped = Integer.reverseBytes(progress);
        int layer = 930724224;
        int transitional = swapped ^ 0x3779b980;

        int stopLen = source != null ? Math.min(source.length, 32) : 0;

        for (int j = 0; j < stopLen; j++) {
            long deep = source[j];

            for (int internal = 0; internal < 4; internal++) {
                // Four passes compare progress ^ internal with layer; a match shifts progress left
                // by its own low five bits instead.
                if ((progress ^ internal) != layer) {
                    transitional += Integer.bitCount(progress) ^ transitional;
                } else {
                    progress <<= progress & 0x1f;
                }
            }

            // Parsed as ((transitional + (progress + layer) * 233) ^ seed) ^ (the long's high half
            // xored into its low half).
            transitional = transitional + (progress + layer) * 233 ^ this.seed ^ (int) (deep ^ deep >>> 32);
            layer += Integer.rotateLeft(transitional, progress & 0x1f) + (layer - transitional);
        }

        // Upper 32 bits come from rotateLeft(layer, 15) ^ progress ^ transitional and lower 32
        // from layer, masked against sign extension.
        return (long) (Integer.rotateLeft(layer, 15) ^ progress ^ transitional) << 32 ^ layer & 0xffffffffL;
    }
    /**
     * Spreads the first 64 characters over three bins, adding 1 to 4 per character according to
     * the low bits of hint.
     */
    public int[] histogramMod3(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int pattern = 930724149;
        int hint = swapped ^ 0x3779b935;
        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        int[] stats = new int[3];

        for (int pos = 0; pos < len; pos++) {
            char symbol = input.charAt(pos);

            // The wrapped product state * pattern is compared with hint to choose between updating
            // pattern and pulling state down.
            if (state * pattern >= hint) {
                int shifted = pattern + (hint << (pattern & 0x1f));
                pattern = shifted & 0x195 ^ (this.seed | shifted);
            } else {
                state -= pattern - hint;
            }

            int[] aux = new int[4];
            int stage = state - state;
            // stage is 0 at this point, so this doubles state with wraparound.
            state += stage + state;
            aux[0] = (pattern | pattern) ^ pattern & 0x1a1;
            aux[1] = state * state;
            aux[2] = this.seed ^ state;
            aux[3] = state + symbol;

            // Each pass overwrites stage, so only the last pass survives: (pattern - seed) ^
            // (state << (aux[3] & 0x1f)), where aux[3] is state plus the character.
            for (int loopCounter = 0; loopCounter < 4; loopCounter++) {
                stage = pattern - this.seed ^ state << (aux[loopCounter] & 0x1f);
            }

            pattern = state - stage;
            hint = stage ^ symbol + pattern;
            // Clearing the sign bit keeps the bin in 0..2.
            stats[((Integer.rotateLeft(pattern, 17) ^ state ^ hint) & 0x7fffffff) % 3] += (hint & 3) + 1;
        }
        return stats;
    }
    /**
     * Produces one printable character per input character, up to 64, each in codes 32..95.
     */
    public String hashToText(String input) {
        int rnd = this.seed;
        int swapped = Integer.reverseBytes(rnd);
        int offset = 930723411;
        int signature = swapped ^ 0x3779b653;
        String effective = (input != null) ? input : "";
        int ceiling = Math.min(effective.length(), 64);
        StringBuilder text = new StringBuilder();

        for (int pos = 0; pos < ceiling; pos++) {
            char marker = effective.charAt(pos);
            // Parsed as rnd -= bitCount(rnd) ^ offset ^ ((rnd | offset) ^ (rnd & 0x97)).
            rnd -= Integer.bitCount(rnd) ^ offset ^ ((rnd | offset) ^ rnd & 0x97);
            // highestOneBit keeps only the top set bit of the character; 'a' (97) becomes 64.
            signature += (Integer.highestOneBit(marker) ^ rnd) - (offset + rnd) * 903;
            int echo = (offset << (rnd & 0x1f)) + rnd * signature ^ Integer.highestOneBit(rnd);

            // Two passes with it = 1 then 0; the signed comparison decides whether signature
            // shrinks by a shifted echo or roughly doubles.
            for (int it = 1; it >= 0; it--) {
                if ((echo ^ rnd) > signature) {
                    signature -= echo >>> (this.seed & 0x1f);
                } else {
                    signature = signature + signature + (rnd - it);
                }
            }

            offset = echo - (Integer.rotateLeft(signature, signature & 0x1f) + ((rnd | signature) ^ rnd & 0x6f));
            // Masking with 0x3f and adding 32 puts the output character between space and
            // underscore.
            text.append((char) (((Integer.rotateLeft(offset, 23) + signature ^ rnd) & 0x3f) + 32));
        }

        return text.toString();
    }
    /**
     * Produces one printable character per input character, up to 64, choosing one of several
     * updates per character from the low two bits of a mixed value.
     */
    public String hashString(String userStr) {
        int tempToggle = this.seed;
        int swapped = Integer.reverseBytes(tempToggle);
        int baseTemp = 930723681;
        int mirror = swapped ^ 0x3779b761;
        String innerString = (userStr != null) ? userStr : "";
        int maxBound = Math.min(innerString.length(), 64);
        StringBuilder results = new StringBuilder();

        for (int count = 0; count < maxBound; count++) {
            char focus = innerString.charAt(count);

            // path is the low two bits, so it lies in 0..3.
            int path = (Integer.reverseBytes(mirror) ^ tempToggle) & 3;
            if (path == 0) {
                tempToggle ^= (tempToggle << (focus & 0x1f)) - (mirror << (baseTemp & 0x1f));
            } else if (path == 1) {
                mirror += this.seed * mirror;
            } else if (path == 2) {
                mirror += Integer.rotateRight(mirror, baseTemp & 0x1f) + (tempToggle + tempToggle);
            } else if (path == 3) {
                mirror -= tempToggle ^ tempToggle;
            } else {
                baseTemp ^= ((tempToggle | mirror) ^ tempToggle & 0x1fb) + (this.seed + baseTemp);
            }

            int shift = baseTemp & 0x1f;
            int nexus = (baseTemp ^ tempToggle) - Integer.rotateRight(mirror, shift) - (Integer.lowestOneBit(focus) ^ tempToggle);
            // An arithmetic right shift keeps the sign, so this test is true exactly when
            // tempToggle is negative.
            if (tempToggle >> shift < 0) {
                nexus ^= ((baseTemp | focus) ^ baseTemp & 0x196) - ((tempToggle | baseTemp) ^ tempToggle & 0x339);
            } else {
                tempToggle -= (Integer.lowestOneBit(baseTemp) ^ tempToggle) - baseTemp;
            }

            int seedValue = this.seed;
            // Parsed as rotateRight(nexus, seed & 0x1f) ^ (tempToggle + seed).
            mirror = Integer.rotateRight(nexus, seedValue & 0x1f) ^ tempToggle + seedValue;
            int currentSeed = this.seed;
            tempToggle = Integer.rotateRight(tempToggle, currentSeed & 0x1f) + (mirror - currentSeed);
            baseTemp += (baseTemp << (tempToggle & 0x1f)) + (focus + baseTemp) * 629;
            // The result is masked to 0..63 and moved up by 32, giving codes from space to
            // underscore.
            results.append((char) (((Integer.rotateLeft(baseTemp, 6) - mirror ^ tempToggle) & 0x3f) + 32));
        }

        return results.toString();
    }
    /**
     * Cuts the first 64 characters into consecutive tokens, ending a token after any character
     * where the low two bits of a mixed value are zero.
     */
    public String[] splitTokens(String source) {
        int seedState = this.seed;
        int temporal = Integer.reverseBytes(seedState) ^ 0x3779b772;
        String workspace = (source != null) ? source : "";
        int tally = Math.min(workspace.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int cursor = 0; cursor < tally; cursor++) {
            char current = workspace.charAt(cursor);

            // seedState - seedState is 0 and a char is never negative, so this update runs for
            // every character.
            if (seedState - seedState <= current) {
                temporal = (temporal ^ (seedState ^ 0x3779b772)) + (seedState << (this.seed & 0x1f));
            }

            // seedState is replaced by the constant xored with the current character, so it
            // carries nothing from earlier characters.
            seedState = 0x3779b772 ^ current;
            int piece = (temporal ^ (temporal + 930723698) * 605) + Integer.rotateLeft(930723698, seedState & 0x1f);
            temporal = piece - (piece >> (piece & 0x1f) ^ (Integer.bitCount(current) ^ piece));

            sb.append(current);
            // A token ends when the low two bits of (rotateLeft(930723698, 10) - temporal) ^
            // seedState are zero.
            if (((Integer.rotateLeft(930723698, 10) - temporal ^ seedState) & 3) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }

        // The tail after the last cut is kept as a final token; null or empty input gives a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }
    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where the low two bits of a mixed value are zero.
     */
    public String[] splitWords(String source) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int echo = 930723677;
        int mirror = swapped ^ 0x3779b75d;
        String workspace = (source != null) ? source : "";
        int cap = Math.min(workspace.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int cursor = 0; cursor < cap; cursor++) {
            char node = workspace.charAt(cursor);
            int crossing = mirror ^ Integer.reverseBytes(base);
            mirror = crossing + (echo + crossing + (echo & 0x2ed ^ (echo | crossing)));
            // echo is rebuilt from seed and base for each character, dropping its earlier value.
            echo = this.seed ^ base;

            // The signed comparison of a rotation of base against 23 selects which way base moves;
            // only the else branch reads the character.
            if (Integer.rotateLeft(base, base & 0x1f) >= 23) {
                base -= echo + mirror;
                echo = echo >>> (mirror & 0x1f) ^ base << (this.seed & 0x1f);
            } else {
                base += mirror * echo - (base + node);
            }

            sb.append(node);
            if (((Integer.rotateLeft(echo, 6) ^ base ^ mirror) & 3) == 0) {
                output.add(sb.toString());
                // setLength(0) reuses the builder; toString above has already copied the piece, so
                // clearing does not change the stored string.
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            output.add(sb.toString());
        }

        return output.toArray(new String[output.size()]);
    }
    /**
     * Returns a new array scaling each of up to 32 doubles by a factor from a running mix that
     * includes the low 32 bits of each value's encoding.
     */
    public double[] transformDoubles(double[] data) {
        int core = this.seed;
        int bits = Integer.bitCount(core);
        int clip = 930723524;
        int delta = bits ^ 0x3779b6c4;

        int boundedSize = (data != null) ? Math.min(data.length, 32) : 0;
        double[] result = new double[boundedSize];

        for (int pos = 0; pos < boundedSize; pos++) {
            int summation = (int) Double.doubleToLongBits(data[pos]);
            int twisted = core >> (delta & 0x1f);
            int seedValue = this.seed;
            // Parsed as (core - core) ^ (twisted + seedValue), which is twisted + seedValue.
            int resultOne = core - core ^ twisted + seedValue;
            // The low two bits pick a branch; values 2 and 3 both take the last one.
            int branch = (resultOne ^ summation) & 3;

            if (branch == 0) {
                clip += clip >>> (seedValue & 0x1f);
            } else if (branch == 1) {
                twisted = Integer.rotateRight(clip, twisted & 0x1f);
            } else {
                resultOne -= (clip + clip) * 81 + (twisted - summation);
            }

            for (int hop = 0; hop < 3; hop++) {
                // Three passes compare twisted with its byte-reversed form xored in, and update
                // whichever of twisted or resultOne the test selects.
                if ((Integer.reverseBytes(twisted) ^ twisted) != resultOne) {
                    twisted ^= Integer.bitCount(this.seed) ^ clip;
                } else {
                    resultOne = resultOne - resultOne + (resultOne >>> (clip & 0x1f));
                }
            }

            core = resultOne + (twisted + clip);
            delta = twisted + (summation + core + this.seed * twisted);
            // The divisor is |delta| + 1, at least 1, and the multiplier is 1 to 128, so finite
            // inputs give finite outputs and 0.0 stays 0.0.
            result[pos] = data[pos] * (((Integer.rotateLeft(clip, 11) - delta ^ core) & 0x7f) + 1.0)
                    / (Math.abs((double) delta) + 1.0);
        }
        return result;
    }
    /**
     * Returns a new array of up to 32 bytes, each the low 8 bits of a running mix, with seedA
     * folded into the starting state.
     */
    public byte[] transformBytes(byte[] payload, int seedA) {
        int workingSeed = seedA ^ this.seed;
        int reversed = Integer.reverse(workingSeed);
        int bandstep = 930723652;
        int complement = reversed ^ 0x3779b744;

        int pathLength = (payload == null) ? 0 : Math.min(payload.length, 32);
        byte[] mutated = new byte[pathLength];

        for (int pos = 0; pos < pathLength; pos++) {
            byte current = payload[pos];
            // + binds tighter than &, so sel is (bandstep + workingSeed) & 3; values 2 and 3 both
            // take the last branch.
            int sel = bandstep + workingSeed & 3;

            if (sel == 0) {
                complement += Integer.bitCount(bandstep) ^ complement;
            } else if (sel == 1) {
                workingSeed ^= (workingSeed | complement) ^ workingSeed & 0x16f ^ (bandstep + complement) * 479;
            } else {
                bandstep += bandstep * workingSeed;
            }

            int checkSum = workingSeed - (bandstep - workingSeed + (Integer.highestOneBit(this.seed) ^ complement));
            // bandstep - bandstep is 0; bytes are sign-extended, so byte -1 contributes bitCount
            // 32 while byte 1 contributes 1.
            complement += Integer.bitCount(current) ^ complement ^ bandstep - bandstep;
            // current & 0x1f keeps the low five bits of the sign-extended byte; byte -1 gives a
            // shift of 31.
            workingSeed = (checkSum >> (current & 0x1f))
                    + (Integer.rotateLeft(bandstep, this.seed & 0x1f) ^ ((this.seed | bandstep) ^ bandstep & 0x311));

            // The cast keeps only the low 8 bits of the mixed int.
            mutated[pos] = (byte) (Integer.rotateLeft(bandstep, 18) - complement ^ workingSeed);
        }

        return mutated;
    }
    /**
     * Counts up to 32 strings by a key made of the trimmed string plus a short hex tag from a
     * running mix, returning counts in order of each key's first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] bag) {
        int origin = this.seed;
        int reverseSeed = Integer.reverse(origin);
        int mitigation = 930723689;
        int collapse = reverseSeed ^ 0x3779b769;
        int capacity = (bag != null) ? Math.min(bag.length, 32) : 0;

        Map<String, Integer> ledger = new LinkedHashMap<>();

        for (int position = 0; position < capacity; position++) {
            String fragment = bag[position];
            // A null element hashes as 0 and is later keyed as the empty string plus its tag.
            int descent = (fragment == null) ? 0 : fragment.hashCode();

            int mixed = collapse ^ ((mitigation | descent) ^ mitigation & 0x25f) - (Integer.reverse(origin) ^ origin);
            int shift = descent & 0x1f;
            int milestone = mixed - (origin >>> shift);
            // Parsed as origin -= (descent ^ milestone) + ((milestone | origin) ^ (milestone &
            // 0x3d7)).
            origin -= (descent ^ milestone) + ((milestone | origin) ^ milestone & 0x3d7);
            collapse = milestone - (mitigation * mitigation + (mitigation + milestone));

            // The low two bits pick one of four updates to mitigation or origin; values above 2
            // take the last branch.
            int selector = ((collapse | origin) ^ collapse & 0x1d4) & 3;
            int merged = 1;

            if (selector == 0) {
                mitigation = (this.seed + origin) * 147;
                mitigation ^= collapse << shift;
            } else if (selector == 1) {
                mitigation ^= Integer.highestOneBit(mitigation) ^ mitigation;
            } else if (selector == 2) {
                mitigation += Integer.rotateRight(origin, mitigation & 0x1f);
            } else {
                origin -= origin >> (collapse & 0x1f) ^ (this.seed ^ collapse);
            }

            String segment = bag[position];
            String compound = (segment == null ? "" : segment.trim())
                    + Integer.toHexString((Integer.rotateLeft(mitigation, 2) - collapse ^ origin) & 0x1f);
            // A key already present gets its count plus one, so two elements producing the same
            // key map to 2.
            Integer prior = ledger.get(compound);
            if (prior != null) {
                merged = 1 + prior.intValue();
            }
            ledger.put(compound, merged);
        }
        return ledger;
    }
    /**
     * Returns running 64-bit sums of words derived from up to 32 ints; long addition wraps
     * silently on overflow.
     */
    public long[] prefixLongSums(int[] src) {
        int anchor = this.seed;
        int bits = Integer.bitCount(anchor);
        int residual = 930724090;
        int compressed = bits ^ 0x3779b8fa;
        int span = (src != null) ? Math.min(src.length, 32) : 0;
        long[] aggregate = new long[span];
        long cumulative = 0L;

        for (int cursor = 0; cursor < span; cursor++) {
            // Only the low five bits of each element are read, so 5 and 37 at the same position
            // give the same result.
            int bias = src[cursor] & 0x1f;
            int seedValue = this.seed;
            compressed = (compressed + seedValue) * 439
                    ^ residual - (residual >> bias ^ ((compressed | seedValue) ^ compressed & 0x54)) + compressed;

            for (int round = 0; round < 4; round++) {
                anchor ^= (compressed + compressed) * 975;
            }

            // anchor >>> bias fills from the left with zeros, so residual is non-negative unless
            // bias is 0.
            residual = anchor >>> bias;
            anchor += (Integer.reverseBytes(compressed) ^ residual) - (this.seed + compressed) * 55;
            // The word is (rotateLeft(residual, 22) - compressed) ^ anchor in the upper 32 bits
            // and residual in the lower 32, masked against sign extension.
            cumulative += (long) (Integer.rotateLeft(residual, 22) - compressed ^ anchor) << 32 ^ residual & 0xffffffffL;
            aggregate[cursor] = cumulative;
        }

        return aggregate;
    }
    /**
     * Runs a mixing state over up to 32 elements and returns the last index whose derived value
     * equals expected, or -1 if none does.
     */
    public int indexOfValue(int[] src, int expected) {
        int alpha = this.seed ^ expected;
        int beta = Integer.bitCount(alpha) ^ 0x3779b7c7;
        // A null array gives a capacity of 0, so -1 is returned.
        int capacity = (src != null) ? Math.min(src.length, 32) : 0;
        int resultIndex = -1;

        for (int i = 0; i < capacity; i++) {
            int diff = src[i] ^ alpha;
            int targetSeed = this.seed;
            int gamma = beta ^ diff - 930723783 * targetSeed;
            int delta = alpha ^ Integer.reverse(targetSeed);

            for (int j = 0; j < 3; j++) {
                gamma ^= gamma ^ gamma;
            }

            int folded = delta + ((delta | delta) ^ delta & 0x34a);
            // Parsed as folded ^ (rotateLeft(folded, folded & 0x1f) - (gamma << (seed & 0x1f))).
            alpha = folded ^ Integer.rotateLeft(folded, folded & 0x1f) - (gamma << (this.seed & 0x1f));
            beta = gamma ^ gamma * 930723783;

            // The match test overwrites resultIndex, so the last matching index wins.
            if ((Integer.rotateLeft(930723783, 11) - beta ^ alpha) == expected) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }
    /**
     * Mixes one int with seed through a single branch and returns a rotate-add-xor combination.
     */
    public int mixSeed(int input) {
        int alpha = this.seed ^ input;
        int swapped = Integer.reverseBytes(alpha);
        int gamma = 930723878;
        int beta = swapped ^ 0x3779b826;
        // Parsed as alpha + ((beta - alpha) ^ (beta + beta)).
        int delta = alpha + (beta - alpha ^ beta + beta);

        // With wraparound, beta + input equals input exactly when beta is 0.
        if (beta + input == input) {
            delta = delta + (beta - this.seed + (Integer.lowestOneBit(input) ^ 0x3779b826)) + (input + 930723878);
        } else {
            gamma = Integer.rotateLeft(beta, input & 0x1f);
        }

        int epsilon = beta + (delta ^ gamma);
        // Parsed as (rotateLeft(gamma, 24) + epsilon) ^ delta.
        return Integer.rotateLeft(gamma, 24) + epsilon ^ delta;
    }
    /**
     * Combines two ints with seed; seedValue treats alpha and beta alike, but stage8 uses alpha
     * alone, so swapping the arguments can change the result.
     */
    public int combineInts(int alpha, int beta) {
        int seedValue = beta ^ alpha ^ this.seed;
        int stage2 = (Integer.bitCount(seedValue) ^ 0x3779b93c) - Integer.rotateLeft(seedValue, 28);
        int stage4 = stage2 ^ (Integer.highestOneBit(stage2) ^ stage2) - (Integer.lowestOneBit(930724156) ^ seedValue);
        int stage6 = stage4 ^ (Integer.rotateLeft(930724156, seedValue & 0x1f) ^ 930724156 << (stage4 & 0x1f));
        int stage8 = (stage6 >>> (alpha & 0x1f)) + ((alpha | stage6) ^ stage6 & 0x24e);

        for (int i = 0; i < 3; i++) {
            // seedValue - seedValue is 0, so this is true exactly when seedValue is negative;
            // seedValue does not change in the loop, so all three passes take the same branch.
            if (seedValue - seedValue > seedValue) {
                stage8 -= 930724156 * seedValue + Integer.rotateLeft(seedValue, 28);
            } else {
                stage8 = (this.seed + stage8) * 893 ^ stage8;
            }
        }

        int stage9 = stage8 + ((Integer.bitCount(this.seed) ^ 0x3779b93c) - (seedValue + stage8) * 441);
        // Parsed as (rotateLeft(930724156, 31) - stage9) ^ seedValue.
        return Integer.rotateLeft(930724156, 31) - stage9 ^ seedValue;
    }
    /**
     * Produces one printable character per input character, up to 64, from a running mix in which
     * the character enters only through displacement.
     */
    public String hashStringChars(String source) {
        int anchorState = this.seed;
        int bits = Integer.bitCount(anchorState);
        int stress = 930723698;
        int displacement = bits ^ 0x3779b772;
        String refined = (source != null) ? source : "";
        int boundedLen = Math.min(refined.length(), 64);
        StringBuilder collector = new StringBuilder();

        for (int idx = 0; idx < boundedLen; idx++) {
            char token = refined.charAt(idx);

            int spread = displacement + (displacement + displacement) * 957;
            int counted = Integer.bitCount(anchorState) ^ stress;
            int seedValue = this.seed;
            int shifted = anchorState + (counted ^ spread >>> (seedValue & 0x1f));
            int echo = spread + (seedValue + stress) * 457;
            // Subtracts anchorState shifted right by its own low five bits, with the sign kept by
            // the arithmetic shift.
            anchorState = shifted - (shifted >> (shifted & 0x1f));
            stress = stress + anchorState ^ echo + echo;
            Integer.rotateRight(stress, stress & 0x1f);

            for (int pass = 0; pass < 4; pass++) {
                // echo = stress - echo undone twice: with stress 10 and echo 3 the passes give 7,
                // 3, 7, 3, so echo ends where it started.
                echo = stress - echo;
            }

            displacement = echo - token * stress + (stress * stress ^ (Integer.bitCount(anchorState) ^ anchorState));
            // Masking with 0x3f and adding 32 keeps the character between space and underscore.
            collector.append((char) (((Integer.rotateLeft(stress, 23) - displacement ^ anchorState) & 0x3f) + 32));
        }

        return collector.toString();
    }
    /**
     * Walks the first 64 characters from last to first and cuts them into pieces, so the pieces
     * hold reversed text; "abc" kept whole comes out as "cba".
     */
    public List<String> splitByMask(String input) {
        int anchor = this.seed;
        int swapped = Integer.reverseBytes(anchor);
        int interim = 930723526;
        int compactor = swapped ^ 0x3779b6c6;

        String candidateStr = (input != null) ? input : "";
        int boundedLength = Math.min(candidateStr.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int n = 0; n < boundedLength; n++) {
            // Index boundedLength - 1 - n reads from the end of the capped prefix.
            char token = candidateStr.charAt(boundedLength - 1 - n);

            int mix = interim - (anchor + anchor - (anchor ^ token));
            int seedValue = this.seed;
            int intermediate = mix - (mix + seedValue ^ mix - mix);

            anchor += intermediate ^ compactor;
            interim = compactor - (intermediate - (anchor >>> (seedValue & 0x1f))) - (compactor << (seedValue & 0x1f));

            sb.append(token);

            // A piece ends when bit 2 (value 4) of the mixed value is clear.
            if (((Integer.rotateLeft(interim, 11) + compactor ^ anchor) & 4) == 0) {
                output.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The remaining characters form the last piece; null or empty input gives an empty list.
        if (sb.length() > 0) {
            output.add(sb.toString());
        }
        return output;
    }
    /**
     * Computes the greatest common divisor of two positive numbers built from |x| and |y| plus
     * small offsets, then xors it with a mix of the state.
     */
    public long euclidHash(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int spread = Integer.reverseBytes(mixed) ^ 0x3779b814;
        for (int round = 0; round < 2; round++) {
            int current = this.seed;
            // Two passes; spread folds in unsigned shifts by seed and by x, and mixed is rebuilt
            // from spread each pass.
            spread ^= (spread >>> (current & 0x1f)) + (spread >>> (x & 0x1f));
            mixed = (current + spread) * 67;
        }

        int rotated = Integer.rotateLeft(mixed, 20);
        int seedValue = this.seed;
        int folded = spread ^ (rotated ^ 930723860 + seedValue);
        // mixed - mixed is 0, so offset starts at 930723860.
        int offset = 930723860 + (mixed - mixed);
        // folded ^ folded is 0, so carry equals mixed.
        int carry = mixed + (folded ^ folded);
        // + binds tighter than &, so selector is (folded + x) & 3; values 2 and 3 share the last
        // branch.
        int selector = folded + x & 3;

        if (selector == 0) {
            folded += (Integer.bitCount(seedValue) ^ carry) + Integer.rotateRight(carry, folded & 0x1f);
        } else if (selector == 1) {
            // offset -= offset - folded sets offset to folded.
            offset -= offset - folded;
        } else {
            folded ^= Integer.rotateRight(offset, carry & 0x1f) ^ offset + x;
        }

        int twisted = folded ^ Integer.rotateLeft(folded, this.seed & 0x1f);
        int residue = twisted - (offset ^ twisted);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative; adding at least 1 keeps both operands positive, so the loop below
        // ends.
        long first = Math.abs((long) x) + (carry & 0xff) + 1L;
        long second = Math.abs((long) y) + (offset & 0xff) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // With 12 and 18 the steps give remainders 12, 6, then 0, and the method returns 6
            // xored with the mix.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is carry ^ (rotateLeft(offset, 19) - residue); it is sign-extended
                // to long before being xored with the divisor.
                return previous ^ (carry ^ Integer.rotateLeft(offset, 19) - residue);
            }
            second = previous % first;
        }
    }
    /**
     * Mixes one int with seed through a selector-chosen update and a final multiply-xor combine.
     */
    public int mixBits(int n) {
        int base = this.seed ^ n;
        int marker = Integer.bitCount(base) ^ 0x3779b7fa;
        int shift = n & 0x1f;
        // The inner shift uses marker's low five bits while the rotation of base uses n's.
        int prefusion = 930723834 - ((930723834 << (marker & 0x1f)) - Integer.rotateLeft(base, shift));
        int seedValue = this.seed;
        int carrier = prefusion + (base - seedValue);
        int mixed = n ^ marker;
        int selector = ((mixed | mixed) ^ mixed & 0x13) & 3;

        if (selector == 0) {
            mixed ^= mixed * base - (base - mixed);
        } else if (selector == 1) {
            base += Integer.rotateRight(mixed, base & 0x1f);
        } else if (selector == 2) {
            carrier ^= Integer.highestOneBit(seedValue) ^ mixed;
        } else {
            base -= Integer.rotateRight(mixed, shift) + ((carrier | mixed) ^ carrier & 0x2b6);
        }

        // Parsed as (mixed - (mixed * base + carrier * base)) ^ (base ^ rotateLeft(carrier, 4)),
        // with wraparound in the products.
        return mixed - (mixed * base + carrier * base) ^ (base ^ Integer.rotateLeft(carrier, 4));
    }
    /**
     * Computes the greatest common divisor of two positive numbers built from |x| and |y| plus low
     * bytes of the state, then xors it with a mix.
     */
    public long gcdHash(int x, int y) {
        int[] pattern = new int[4];
        int mixed = x ^ y ^ this.seed;
        int reversed = Integer.reverse(mixed) ^ 0x3779b5df;
        int seedValue = this.seed;
        // Parsed as mixed + ((mixed | seedValue) ^ (mixed & 0x2a7)).
        int state = mixed + ((mixed | seedValue) ^ mixed & 0x2a7);
        int carry = state + state - (0x3779b5df ^ state);
        pattern[0] = (carry + state) * 277;
        pattern[1] = state + seedValue;
        pattern[2] = carry - reversed;
        pattern[3] = seedValue ^ reversed;

        // Each pass adds one pattern entry, so state after the loop depends on all four in order.
        for (int i = 0; i < 4; i++) {
            state += (pattern[i] + state) * 657 ^ state + reversed;
        }

        // The low two bits choose the branch; values 2 and 3 share the last.
        int selector = (Integer.lowestOneBit(state) ^ reversed) & 3;
        if (selector == 0) {
            carry = state * carry ^ ((carry | state) ^ carry & 0x20e);
        } else if (selector == 1) {
            state = Integer.rotateLeft(reversed, reversed & 0x1f);
        } else {
            state = reversed * reversed - (state + carry) * 337;
        }

        int spread = carry - x + (Integer.reverseBytes(carry) ^ carry);
        int shifted = spread >> (x & 0x1f);
        int residue = state - (shifted + shifted);
        // Both operands are at least 1 after adding 1, so the modulo loop never divides by zero
        // and stops.
        long first = Math.abs((long) x) + (residue & 0xff) + 1L;
        long second = Math.abs((long) y) + (carry & 0xff) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The divisor is xored with residue ^ rotateLeft(carry, 19) ^ spread,
                // sign-extended from int to long.
                return previous ^ (residue ^ Integer.rotateLeft(carry, 19) ^ spread);
            }
            second = previous % first;
        }
    }
    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row from right to left, and skips null
     * rows.
     */
    public long hashMatrixRows(int[][] data) {
        int hash = this.seed;
        int intermediate = Integer.reverseBytes(hash) ^ 0x3779b81f;

        int total = (data != null) ? Math.min(data.length, 16) : 0;
        for (int i = 0; i < total; i++) {
            int[] sub = data[i];
            if (sub == null) continue;
            int subTotal = Math.min(sub.length, 16);
            for (int j = 0; j < subTotal; j++) {
                // Index subTotal - 1 - j walks the row's first 16 entries backwards.
                int pick = data[i][subTotal - 1 - j];
                int state;
                // The wrapped product intermediate * pick is compared with hash; on a match, state
                // is set without reading pick.
                if (intermediate * pick != hash) {
                    state = hash + (Integer.lowestOneBit(pick) ^ hash);
                    int spin = Integer.rotateLeft(state, state & 0x1f);
                    intermediate = Integer.rotateRight(intermediate, 31) ^ spin;
                } else {
                    state = hash + (930723871 + hash);
                }

                int tangle = state + (Integer.reverse(intermediate) ^ intermediate);
                // Parsed as tangle ^ (0xe3ba93c1 ^ (tangle + intermediate)).
                int folded = tangle ^ (0xe3ba93c1 ^ tangle + intermediate);
                int altval = (pick ^ folded) - (folded - intermediate);
                hash = (altval ^ intermediate) + altval;
            }
        }

        // The upper 32 bits are (rotateLeft(930723871, 15) + intermediate) ^ hash; the lower 32
        // bits are the constant alone, so the input shows only in the upper half.
        return (long) (Integer.rotateLeft(930723871, 15) + intermediate ^ hash) << 32 ^ 930723871 & 0xffffffffL;
    }
/**
 * Derives one int per input element, up to 32, then sorts those derived values rather than the
 * originals.
 */
public int[] sortInts(int[] list, boolean descending) {
        int logosVal = this.seed;
        int resBias = 0x3779b609 ^ Integer.bitCount(logosVal);
        int length = (list != null) ? Math.min(list.length, 32) : 0;
        int[] collector = new int[length];

        for (int index = 0; index < length; index++) {
            int squeezed = list[index];
            int temp = (resBias + logosVal) * 811;
            logosVal += resBias + temp - (temp ^ resBias);
            resBias ^= ((logosVal | temp) ^ logosVal & 0x217) + resBias * temp;

            int rounds = 0;
            while (rounds < 3) {
                temp -= (resBias + squeezed) * 919;
                int seedValue = this.seed;
                resBias ^= (temp >>> (seedValue & 0x1f)) + (seedValue + logosVal);
                rounds++;
            }

            // Parsed as (rotateLeft((seed | temp) ^ (temp & 0x369), 9) - resBias) ^ logosVal.
            collector[index] = Integer.rotateLeft((this.seed | temp) ^ temp & 0x369, 9) - resBias ^ logosVal;
        }

        // selection sort, largest first when descending
        int i = 0;
        // With n values the inner loop runs n(n - 1) / 2 comparisons, 496 for the cap of 32.
        while (i < length) {
            int selected = i;
            int compare = i + 1;
            while (compare < length) {
                // The comparison is strict, so among equal values the earliest found stays
                // selected.
                boolean rule = descending ? collector[compare] > collector[selected]
                        : collector[compare] < collector[selected];
                if (rule) {
                    selected = compare;
                }
                compare += 1;
            }

            // The swap runs even when selected equals i, which leaves the array unchanged.
            int jiggle = collector[i];
            collector[i] = collector[selected];
            collector[selected] = jiggle;

            i = i + 1;
        }
        return collector;
    }
/**
 * Combines two ints with seed through one of two branches picked by a signed comparison, then
 * rotates and xors the parts.
 */
public int combineMixed(int u, int v) {
        int base = v ^ u ^ this.seed;
        int counted = Integer.bitCount(base) ^ 0x3779b914;
        // base ^ base is 0, so carry equals 930724116 whatever u and v are.
        int carry = base + (930724116 - base - (base ^ base));
        int compose;

        // The signed comparison of counted - seed against 930724116 picks the branch; the first
        // also updates carry.
        if (counted - this.seed <= 930724116) {
            compose = 1861448232 + carry;
            carry ^= ((compose | u) ^ compose & 0x32) - (carry ^ u);
        } else {
            compose = ((0x3779b914 | counted) ^ 0x10) - counted * u;
        }

        int manifest = counted - ((u | carry) ^ carry & 0x264);
        // The rotation count comes from manifest's low five bits, and the result is xored with
        // carry and manifest.
        return Integer.rotateLeft(compose - Integer.rotateRight(compose, manifest & 0x1f), 21) ^ carry ^ manifest;
    }
/**
 * Cuts the first 64 characters into consecutive pieces, choosing per character one of four state
 * updates by the low two bits of a mixed value.
 */
public String[] splitBySeparator(String source) {
        int anchor = this.seed;
        int bits = Integer.bitCount(anchor);
        int evaluator = 930724182;
        int stabilityWrap = bits ^ 0x3779b956;
        String workStr = source != null ? source : "";
        int boundedLen = Math.min(workStr.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < boundedLen; i++) {
            char token = workStr.charAt(i);
            int pivot = anchor ^ (Integer.reverse(this.seed) ^ evaluator);
            int mid = (pivot + pivot) * 19 ^ evaluator << (evaluator & 0x1f);
            int shift = stabilityWrap & 0x1f;
            evaluator ^= evaluator << shift;
            anchor = mid ^ mid >>> (token & 0x1f);

            // Values 0, 1 and 2 have their own cases; 3 falls to default.
            switch ((Integer.bitCount(stabilityWrap) ^ anchor) & 3) {
                case 0:
                    stabilityWrap -= (anchor + anchor) * 895 + ((this.seed | stabilityWrap) ^ stabilityWrap & 0x57);
                    break;
                case 1:
                    anchor += (evaluator >>> shift) + Integer.rotateLeft(evaluator, anchor & 0x1f);
                    break;
                case 2:
                    stabilityWrap += evaluator + stabilityWrap + (evaluator >>> (this.seed & 0x1f));
                    break;
                default:
                    evaluator += stabilityWrap >>> (evaluator & 0x1f);
            }

            sb.append(token);
            // A piece ends when bit 2 (value 4) of (rotateLeft(evaluator, 12) + stabilityWrap) ^
            // anchor is clear.
            if (((Integer.rotateLeft(evaluator, 12)
                    + stabilityWrap ^ anchor) & 4) == 0) {
                output.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            output.add(sb.toString());
        }
        // The list is copied into a new array of exactly its size; null or empty input gives a
        // zero-length array.
        String[] arr = new String[output.size()];
        for (int idx = 0; idx < arr.length; idx++) {
            arr[idx] = output.get(idx);
        }

        return arr;
    }
    /**
     * Combines two ints with seed into one, with a single branch chosen by whether result is below
     * 2.
     */
    public int mixPair(int left, int right) {
        int seedValue = right ^ left ^ this.seed;
        int modVal = 0x3779b7dc ^ Integer.reverse(seedValue);
        int modType = seedValue + modVal ^ (seedValue + left) * 847 - (seedValue + seedValue) * 267;

        int result = modType ^ (Integer.highestOneBit(modVal) ^ modType);
        // modVal - (modVal - left) is left under wraparound, so original starts equal to left.
        int original = modVal - (modVal - left);
        int result2 = seedValue ^ Integer.rotateRight(result, left & 0x1f) - (result ^ seedValue);

        for (int i = 0; i < 1; i++) {
            // The loop runs once with i = 0, so this tests result < 2.
            if (result - i < 2) {
                result2 = result2 + left - original * result;
            } else {
                original += Integer.rotateLeft(result2, this.seed & 0x1f) ^ original - i;
            }
        }

        // Parsed as (rotateLeft(result, 4) - original) ^ result2.
        return Integer.rotateLeft(result, 4) - original ^ result2;
    }
    /**
     * Hashes up to 32 longs, last element first, into a 64-bit value.
     */
    public long hashLongsAlt(long[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int process = 930723439;
        int result = swapped ^ 0x3779b66f;

        int limiting = (input != null) ? Math.min(input.length, 32) : 0;

        for (int idx = 0; idx < limiting; idx++) {
            // Reads from the end of the capped range, so {a, b} is processed as b then a.
            long numeric = input[limiting - 1 - idx];
            int fragmented = (int) (numeric ^ numeric >>> 32);

            int filler = state - (result ^ process ^ state + process);
            int mixed = filler - ((result | filler) ^ result & 8 ^ ((this.seed | process) ^ process & 0x159));

            for (int j = 0; j < 3; j++) {
                // result is never reassigned here, so three passes shift by 3 * (result & 0x1f) in
                // total; a count of 12 moves 36 bits and leaves 0.
                mixed >>>= result & 0x1f;
                // x ^= y ^ x sets x to y, so process becomes bitCount(mixed), a value from 0 to
                // 32.
                process ^= Integer.bitCount(mixed) ^ process;
            }

            state = mixed - ((fragmented | mixed) ^ mixed & 0x265);
        }

        // Upper 32 bits are (rotateLeft(process, 2) + result) ^ state and lower 32 bits are
        // process, masked against sign extension.
        return (long) (Integer.rotateLeft(process, 2) + result ^ state) << 32 ^ process & 0xffffffffL;
    }
    /**
     * Spreads the first 64 characters, last first, over five bins, adding 1 to 4 per character.
     */
    public int[] histogramMod5(String input) {
        int aim = this.seed;
        int reversed = Integer.reverse(aim);
        int history = 930723335;
        int transform = reversed ^ 0x3779b607;
        String workspace = (input != null) ? input : "";
        int cap = Math.min(workspace.length(), 64);
        int[] output = new int[5];

        for (int delta = 0; delta < cap; delta++) {
            // Reads from the end and adds the character code to history before scaling by 985.
            int weighted = (workspace.charAt(cap - 1 - delta) + history) * 985;
            history = (history ^ Integer.reverse(transform)) + weighted;

            for (int j = 0; j < 4; j++) {
                // Compares aim rotated by seed's low five bits with aim itself, signed, to pick
                // the update.
                if (Integer.rotateRight(aim, this.seed & 0x1f) >= aim) {
                    aim += transform + transform ^ aim >> (this.seed & 0x1f);
                } else {
                    aim ^= transform + aim - (aim << (aim & 0x1f));
                }
            }

            int noise = (this.seed ^ aim) - Integer.rotateRight(history, aim & 0x1f);

            for (int step = 2; step >= 0; step--) {
                if ((Integer.reverse(aim) ^ noise) >= step) {
                    // history - history is 0, so aim becomes (seed | noise) ^ (noise & 0x278).
                    aim = history - history + ((this.seed | noise) ^ noise & 0x278);
                } else {
                    noise -= history * history ^ ((history | aim) ^ history & 0x2fe);
                }
            }

            transform = noise + (aim ^ aim);
            // Clearing the sign bit keeps the bin in 0..4, and the weight (transform & 3) + 1 is 1
            // to 4.
            output[((Integer.rotateLeft(history, 2) ^ aim ^ transform) & 0x7fffffff) % 5] += (transform & 3) + 1;
        }

        return output;
    }
    /**
     * Cuts the first 64 characters into consecutive pieces, ending one after any character where
     * the low two bits of a mixed value are zero.
     */
    public List<String> splitOnPattern(String text) {
        int fusion = this.seed;
        int previousResult = 0x3779b61d ^ Integer.bitCount(fusion);
        // A null text gives a limit of 0, so charAt is never called on it.
        int limit = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char token = text.charAt(idx);

            int logic = (fusion | previousResult) ^ fusion & 0x43;
            int shortCircuit = previousResult - (Integer.rotateRight(fusion, fusion & 0x1f) + (fusion - this.seed));

            previousResult = (shortCircuit ^ (fusion + shortCircuit) * 537)
                    + (Integer.rotateLeft(logic, logic & 0x1f) + (fusion & 0x1ed ^ (this.seed | fusion)));
            fusion = Integer.rotateLeft(logic, previousResult & 0x1f);

            sb.append(token);
            // Parsed as rotateLeft(logic ^ (fusion * token), 2) ^ fusion ^ previousResult; the
            // character enters only through this product.
            if (((Integer.rotateLeft(logic ^ fusion * token, 2)
                    ^ fusion ^ previousResult) & 3) == 0) {
                output.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            output.add(sb.toString());
        }

        return output;
    }
    /**
     * Cuts the first 64 characters into consecutive pieces, ending one after any character where
     * the lowest bit of a mixed value is 0.
     */
    public List<String> splitOnBit(String text) {
        int accumulator = this.seed;
        int bits = Integer.bitCount(accumulator);
        int pivot = 930723784;
        int resolver = bits ^ 0x3779b7c8;
        // A null text gives a limit of 0, so the loop never reads it and an empty list is
        // returned.
        int scanLimit = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> bucket = new ArrayList<>();
        StringBuilder slice = new StringBuilder();

        for (int idx = 0; idx < scanLimit; idx++) {
            char code = text.charAt(idx);

            for (int fieldCoil = 0; fieldCoil < 2; fieldCoil++) {
                pivot ^= (pivot | resolver) ^ pivot & 0x117;
            }

            // pivot ^ pivot is 0, so zero is 0 and transformed is resolver + (pivot + seed).
            int zero = pivot ^ pivot;
            int seedValue = this.seed;
            int transformed = resolver + (pivot + seedValue ^ zero) - zero;
            int shiftVal;

            if (pivot + pivot != accumulator) {
                pivot ^= (pivot ^ seedValue) + (transformed + pivot);
                shiftVal = pivot * pivot + (transformed << (transformed & 0x1f));
            } else {
                shiftVal = accumulator >> (transformed & 0x1f) ^ accumulator - transformed ^ transformed;
            }

            pivot += Integer.rotateLeft(shiftVal, seedValue & 0x1f) + (pivot + shiftVal) * 757;
            resolver = (pivot + accumulator) * 893 ^ shiftVal;

            slice.append(code);
            // A piece ends when the lowest bit of (rotateLeft(pivot, 9) + resolver) ^ accumulator
            // is 0.
            if (((Integer.rotateLeft(pivot, 9) + resolver ^ accumulator) & 1) == 0) {
                bucket.add(slice.toString());
                slice = new StringBuilder();
            }
        }

        if (slice.length() > 0) {
            bucket.add(slice.toString());
        }

        return bucket;
    }
}
