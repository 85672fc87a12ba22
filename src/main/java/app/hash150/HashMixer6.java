/*
 * Provides deterministic scrambling routines keyed by the public seed field: int and pair mixers,
 * string mangling and chunk splitting, map re-keying, array derivations followed by sorts,
 * bucketing, running sums and double scaling. Each method builds its own local state from seed, a
 * few constants and its arguments, walks the capped input in a fixed order, and returns a newly
 * built result. No method writes a field, so calls are independent of one another and their order
 * does not matter. Inputs are capped at 32 array elements, 64 characters, 16 matrix rows and
 * columns, or 64 sequence steps, and null inputs give empty or initial-state results. All int
 * arithmetic wraps silently, and several long results pack two int words into one 64-bit value.
 */
package app.hash150;

import app.hash102.SeedMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing helpers.
public final class HashMixer6 {
    public final long salt;
    /**
     * Every method below reads this value and none assigns it, so an instance gives repeatable
     * results until a caller changes the field; after a change, every method produces different
     * output for the same arguments.
     */
    public int seed = 939592;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public HashMixer6() {
        this.salt = 621860917L;
    }

    /**
     * Scrambles one int under seed by deriving a checksum and a four-entry reservoir, folding the
     * reservoir's bit counts into rotating, then running three data-dependent rounds on current.
     * Every shift and rotation distance is masked with 31, so it stays in 0..31 even when the
     * source value is negative.
     */
    public int mixInt(int value) {
        int[] reservoir = new int[4];
        int current = seed ^ value;
        int stabilizer = Integer.reverseBytes(current) ^ 0x2510D855;
        int rotating = stabilizer - seed;
        int checksum = 621860949 - (rotating << (current & 31));
        reservoir[0] = value * current;
        reservoir[1] = Integer.rotateLeft(current, seed & 31);
        reservoir[2] = (current + checksum) * 621;
        reservoir[3] = Integer.lowestOneBit(rotating) ^ checksum;
        for (int ingress = 0; ingress < 4; ingress++) {
            // Each of the four reservoir words subtracts its bit count XORed with current and the
            // bit-reversed current, so all four entries contribute to rotating before the rounds
            // begin.
            rotating -= Integer.bitCount(reservoir[ingress]) ^ current ^ (Integer.reverse(current) ^ current);
        }
        int loop = 3;
        while (loop-- > 0) {
            // checksum * checksum wraps on overflow and can be negative, so the branch taken does
            // not grow with the magnitude of checksum; both branches stay reachable for large
            // inputs.
            if (checksum * checksum <= current) {
                current ^= current - rotating + (seed ^ checksum);
            } else {
                // Addition binds tighter than XOR, so this computes (current + checksum) ^
                // (current * current).
                current = current + checksum ^ current * current;
            }
        }
        return Integer.rotateLeft(checksum, 14) ^ current ^ rotating;
    }

    /**
     * Hashes at most the first 64 characters of text under both seedValue and seed. Null is read
     * as an empty string, so null and "" hash the same, and characters past index 63 never affect
     * the result.
     */
    public int hashStringWithSeed(String text, int seedValue) {
        int mask = seedValue ^ seed;
        int basis = 621861764;
        int scoreboard = Integer.bitCount(mask) ^ 0x2510DB84;
        String securitySafe = text == null ? "" : text;
        int limit = Math.min(securitySafe.length(), 64);
        for (int index = 0; index < limit; index++) {
            char marker = securitySafe.charAt(index);
            // The first branch runs only when scoreboard XOR seed is exactly 30; otherwise
            // scoreboard is reduced by its own value plus a masked term.
            if ((scoreboard ^ seed) == 30) {
                mask += (scoreboard + seed) * 537 ^ mask * scoreboard;
            } else {
                scoreboard -= (scoreboard & 150 ^ scoreboard) + scoreboard;
            }
            int sum = mask + scoreboard;
            // Masking with 3 gives 0..3 even for negative sums because of two's complement, so
            // exactly one of the four updates runs per character; for example, a value of -5 ends
            // in binary 11 and selects the default case.
            switch ((sum + scoreboard) & 3) {
                case 0 -> basis = scoreboard - marker;
                case 1 -> basis ^= Integer.rotateRight(basis, seed & 31) - basis * scoreboard;
                case 2 -> basis ^= (basis >>> (seed & 31)) - Integer.rotateRight(scoreboard, basis & 31);
                default -> scoreboard = (scoreboard & 745 ^ (scoreboard | sum)) + Integer.rotateRight(basis, basis & 31);
            }
            // Addition and subtraction bind tighter than XOR, so this is sum ^ ((scoreboard + sum)
            // - (basis >>> (sum & 31))).
            mask = sum ^ scoreboard + sum - (basis >>> (sum & 31));
            int product = basis * marker;
            // Each character changes basis twice, through the rotation distance (marker & 31) and
            // through the product, so characters whose codes share their low five bits still give
            // different products.
            basis = Integer.rotateRight(basis, marker & 31) ^ product;
        }
        // A left rotation by 31 equals a right rotation by 1; the result is (rotated basis +
        // scoreboard) ^ mask.
        return Integer.rotateLeft(basis, 31) + scoreboard ^ mask;
    }

    /**
     * Counts strings from the first 32 entries, but each key is the trimmed text plus a hex suffix
     * taken from running state, so equal strings at different positions can fall under different
     * keys. Counts merge only when both the trimmed text and the suffix match. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int spread = seed;
        int fingerprint = Integer.reverseBytes(spread) ^ 0x2510DB2A;
        int repeat = 621861674;
        // A null array counts as empty; an array of 40 entries is read only through index 31.
        int samples = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> distribution = new LinkedHashMap<>();
        for (int index = 0; index < samples; index++) {
            String cell = input[index];
            // A null cell contributes hash 0 to the running state and becomes an empty string in
            // its key.
            int proxy = cell == null ? 0 : cell.hashCode();
            repeat += proxy + spread ^ repeat + proxy;
            if (fingerprint - seed <= fingerprint) {
                int folded = repeat - ((spread ^ fingerprint) - (fingerprint - spread));
                repeat = folded - (spread - spread ^ (Integer.reverse(seed) ^ folded));
            }
            spread = fingerprint - fingerprint;
            fingerprint ^= Integer.rotateLeft(fingerprint, seed & 31);
            // The suffix is a value in 0..31 printed in lowercase hex without padding: 26 gives
            // "1a" and 5 gives "5", so the cell "  ab " with suffix 26 becomes "ab1a".
            String key = (input[index] == null ? "" : input[index].trim()) + Integer.toHexString((Integer.rotateLeft(repeat, 21) - fingerprint ^ spread) & 31);
            Integer old = distribution.get(key);
            // Existing keys gain one, and new keys start at 1.
            distribution.put(key, old == null ? 1 : old + 1);
        }
        return distribution;
    }

    /**
     * Produces a list of longs whose length is count clamped to 0..64. Count -3 gives an empty
     * list, and 100 gives 64 entries. salt1 is built from the unclamped count, so counts 64 and
     * 100 give sequences of the same length that can still differ.
     */
    public List<Long> sequenceLongs(int count) {
        int salt1 = seed ^ count;
        int stabilizer = Integer.reverse(salt1) ^ 0x2510D84B;
        int checksum = 621860939;
        List<Long> result = new ArrayList<>();
        int bounded = Math.min(64, Math.max(0, count));
        for (int index = 0; index < bounded; index++) {
            int step = checksum ^ salt1 * stabilizer + (salt1 + salt1) * 433;
            int loop = 2;
            while (loop-- > 0) {
                int shift = step & 31;
                // An unsigned right shift leaves a value unchanged only when the shift is 0 or the
                // value is 0, so this branch runs only in those cases.
                if (stabilizer >>> shift == stabilizer) {
                    stabilizer -= (salt1 >> shift) - salt1 * index;
                } else {
                    stabilizer ^= (step + salt1) * 541;
                }
            }
            int[] scratch = new int[4];
            int rotation = stabilizer & 31;
            int shifted = salt1 >> rotation;
            // stabilizer ^ stabilizer is 0, so checksum is step minus the unsigned shift of step.
            checksum = step - ((step >>> (shifted & 31)) - (stabilizer ^ stabilizer));
            scratch[0] = Integer.reverseBytes(stabilizer) ^ shifted;
            scratch[1] = stabilizer >> (index & 31);
            scratch[2] = Integer.rotateLeft(checksum, rotation);
            scratch[3] = Integer.bitCount(checksum) ^ checksum;
            for (int i = 0; i < 4; i++) {
                shifted ^= ((scratch[i] | shifted) ^ shifted & 0x3C6) - (Integer.highestOneBit(stabilizer) ^ stabilizer);
            }
            salt1 = shifted - shifted * checksum;
            // The high 32 bits hold rotl(checksum, 16) ^ salt1 ^ stabilizer and the low 32 bits
            // hold checksum. The 0xffffffffL mask stops sign extension: without it a checksum of
            // -1 would widen to all 64 bits set and invert the whole high word.
            result.add((long) (Integer.rotateLeft(checksum, 16) ^ salt1 ^ stabilizer) << 32 ^ checksum & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes two ints under seed into one. The arguments are not treated alike: right enters only
     * through entropy, while left also feeds restored, phaseMix, front and the rotation distance
     * of back. Two rounds then adjust front or back depending on whether seed + front equals back.
     */
    public int combinePair(int left, int right) {
        int entropy = right ^ left ^ seed;
        int reversed = Integer.reverse(entropy);
        int rotated = reversed ^ 0x2510D90A;
        int edge = entropy - (entropy + rotated);
        int restored = rotated - (reversed ^ rotated - left);
        int phaseMix = 621861130 - (0x2510D90A ^ edge ^ ((edge | restored) ^ edge & 0x15));
        int front = edge + (phaseMix * left ^ phaseMix - left);
        int back = restored - Integer.rotateRight(phaseMix, left & 31);
        int phase = 2;
        while (phase-- > 0) {
            // Equality is rare, so the first branch, which folds a rotated front and back into
            // front, usually runs in both rounds.
            if (seed + front != back) {
                front += Integer.rotateRight(front, phaseMix & 31) - (Integer.reverseBytes(seed) ^ back);
            } else {
                back ^= (Integer.lowestOneBit(back) ^ front) + front * front;
            }
        }
        return Integer.rotateLeft(phaseMix, 27) + back ^ front;
    }

    /**
     * Copies source into a new LinkedHashMap in source iteration order, with each key rewritten as
     * prefix + key + hex suffix and each value turned into a string. String.valueOf turns a null
     * key or value into "null", and a null prefix becomes empty. If two entries compose the same
     * new key, the later one overwrites the earlier, so the result can hold fewer entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int thickness = Integer.reverse(seed) ^ 0x2510D89D;
        int progress = 621861021;
        Map<String, String> destination = new LinkedHashMap<>();
        // A null source gives an empty map without touching the prefix.
        if (source == null) {
            return destination;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Only progress, thickness and seed feed the suffix state, so the suffix depends on
            // the entry's position in the iteration and on seed, not on the key's text.
            int blend = ((progress | thickness) ^ progress & 0x23E) - (thickness - seed);
            int advance = progress + ((blend + progress) * 243 + (seed - progress));
            int fold = blend + (seed - blend ^ Integer.rotateLeft(blend, seed & 31));
            int doubled = seed + seed;
            for (int i = 0; i < 4; i++) {
                fold -= fold + advance;
            }
            thickness = fold - doubled * 375;
            progress = advance + (advance + thickness) * 145;
            // Addition binds tighter than XOR, so the suffix is hex of (rotl(progress, 20) +
            // thickness) ^ seed, printed without padding in one to eight lowercase hex digits.
            destination.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(progress, 20) + thickness ^ seed), String.valueOf(entry.getValue()));
        }
        return destination;
    }

    /**
     * Returns a new array of at most 32 values derived from running state and the input, sorted by
     * the boolean flag; the caller's array is left as is and its elements are not copied into the
     * output.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int salt1 = seed;
        int pulse = Integer.reverseBytes(salt1) ^ 0x2510DBA1;
        int spill = 621861793;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int digit = input[index];
            int rotated = spill ^ Integer.rotateRight(salt1, spill & 31);
            spill = rotated + (rotated - rotated);
            // The selector depends only on salt1 and seed, so one input element changes the state
            // only when the default case runs, where digit enters pulse.
            switch (salt1 * seed & 3) {
                case 0 -> spill -= (salt1 | seed) ^ salt1 & 0xB6;
                case 1 -> spill ^= pulse;
                default -> pulse = ((spill | salt1) ^ spill & 0x1D8) + (digit + salt1);
            }
            // The XOR chain is evaluated as highestOneBit(seed) ^ salt1 ^ (salt1 - spill) and then
            // subtracted from salt1.
            salt1 -= Integer.highestOneBit(seed) ^ salt1 ^ salt1 - spill;
            output[index] = Integer.rotateLeft(spill, 2) ^ salt1 ^ pulse;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int pos = 0; pos < limit; pos++) {
            // Each pass finds the extreme of the unsorted tail. Strict comparisons keep the
            // earliest of equal values as best, and when best equals pos the swap writes the same
            // value back.
            int best = pos;
            for (int scan = pos + 1; scan < limit; scan++) {
                if (descending ? output[scan] > output[best] : output[scan] < output[best]) best = scan;
            }
            int tmp = output[pos]; output[pos] = output[best]; output[best] = tmp;
        }
        return output;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the used elements from last to first. A
     * null or empty array skips the loop and packs the starting state derived from seed.
     */
    public long foldLongs(long[] values) {
        int observed = seed;
        int halo = Integer.reverseBytes(observed) ^ 0x2510D922;
        int power = 621861154;
        int radius = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < radius; index++) {
            // With radius 32 and 40 elements, indices 31 down to 0 are read, so elements 32 to 39
            // never matter.
            long raw = values[radius - 1 - index];
            // Folds the long into an int by XORing its high and low halves; for example
            // 0x0000000100000002 projects to 1 ^ 2 = 3.
            int projected = (int) (raw ^ raw >>> 32);
            for (int j = 0; j < 2; j++) {
                // Bitwise AND binds tighter than XOR, so the test is ((halo | j) ^ (halo & 0x68))
                // >= j.
                if (((halo | j) ^ halo & 0x68) >= j) observed = (observed ^ halo) + (observed & 0x1A7 ^ (observed | power));
                else halo += (power + observed) * 287 + power * observed;
            }
            halo ^= observed >>> (projected & 31);
            int k = 4;
            while (k-- > 0) {
                int folded = (seed | halo) ^ halo & 0x2D2;
                // Each of the four rounds overwrites observed from halo and seed with the factor
                // (1 + k), so only the last round, where k is 0, decides the value left in
                // observed.
                observed = folded + folded * k;
            }
            power -= (power | halo) ^ power & 0x40;
            observed -= ((observed | halo) ^ observed & 0x256) + (projected ^ observed);
        }
        // Packs rotl(power, 20) ^ observed ^ halo into the high word and power into the low word;
        // the mask keeps a negative power from sign-extending into the high word.
        return (long) (Integer.rotateLeft(power, 20) ^ observed ^ halo) << 32 ^ power & 0xffffffffL;
    }

    /**
     * Builds a new array of at most 32 bytes from running state seeded by addend and seed; payload
     * is only read. Each payload byte steers the rotation of cursor in the default case, and each
     * output is the low 8 bits of the mixed int.
     */
    public byte[] transformBytes(byte[] payload, int addend) {
        int requirement = addend ^ seed;
        int cursor = Integer.bitCount(requirement) ^ 0x2510D847;
        int drift = 621860935;
        int span = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] output = new byte[span];
        for (int index = 0; index < span; index++) {
            byte current = payload[index];
            int settled = drift - ((drift ^ drift) + (drift - drift));
            int mixed = settled ^ settled + requirement;
            cursor += (Integer.lowestOneBit(seed) ^ cursor) + Integer.rotateRight(cursor, seed & 31);
            int spread = cursor + mixed - requirement * seed;
            drift = mixed - (spread >>> (seed & 31));
            int carry = spread + (drift << (seed & 31));
            int doubled = drift + drift;
            switch (doubled & 3) {
                case 0 -> drift += cursor * cursor ^ (carry ^ carry);
                case 1 -> drift -= Integer.reverse(drift) ^ cursor ^ carry >>> (seed & 31);
                // A negative byte is sign-extended before masking, so byte -1 gives rotation
                // distance 31.
                default -> cursor = doubled - Integer.rotateRight(drift, current & 31) ^ cursor;
            }
            requirement = Integer.rotateRight(cursor, drift & 31) + carry;
            // The cast to byte keeps only the low 8 bits, so any int maps to -128..127.
            output[index] = (byte) (Integer.rotateLeft(drift, 5) + cursor ^ requirement);
        }
        return output;
    }

    /**
     * Mixes two ints under seed through four rounds on phase and three rounds that update either
     * twist or cadence. The final value is built from cadence and residue.
     */
    public int mixPair(int left, int right) {
        int tempo = right ^ left ^ seed;
        int reversed = Integer.reverse(tempo);
        int cadence = 621861767;
        int phase = reversed ^ 0x2510DB87;
        int sum = tempo + left;
        // sum * 151 - sum equals sum * 150 with wraparound, so residue is tempo + 150 * sum; with
        // tempo 1 and sum 2 that gives 301.
        int residue = tempo + (sum * 151 - sum);
        for (int round = 0; round < 4; round++) {
            int blended = phase ^ (621861767 * phase ^ phase + residue);
            phase = blended + ((Integer.highestOneBit(blended) ^ blended) - (Integer.bitCount(621861767) ^ 0x2510DB87));
        }
        int twist = Integer.bitCount(seed) ^ residue;
        int i = 3;
        while (i-- > 0) {
            // The test compares a masked combination of twist and the counter with 4, choosing
            // between rebuilding twist from a rotated cadence and folding residue and twist into
            // cadence.
            if (((twist | i) ^ twist & 0x36D) <= 4) {
                twist = Integer.rotateLeft(cadence, residue & 31) - (twist + left) * 837;
            } else {
                cadence ^= residue ^ twist;
            }
        }
        int total = cadence + residue;
        int folded = residue ^ Integer.rotateRight(residue, cadence & 31) + total;
        return total ^ (folded - (seed ^ folded) ^ Integer.rotateLeft(cadence, 31));
    }

    /**
     * Splits the first 64 characters of value, read back to front, into chunks. Joining the chunks
     * gives that prefix reversed, so "abcd" yields pieces that concatenate to "dcba". Null or
     * empty input gives an empty array. A chunk is never empty, because a boundary is checked only
     * after a character has been appended.
     */
    public String[] splitChunks(String value) {
        int witness = seed;
        int splitter = Integer.reverseBytes(witness) ^ 0x2510D907;
        int marker = 621861127;
        String direct = value == null ? "" : value;
        int length = Math.min(direct.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // length - 1 - index walks the capped prefix backwards; with a 100-character value,
            // characters 63 down to 0 are used.
            char glyph = direct.charAt(length - 1 - index);
            witness -= marker - seed;
            int next = marker - (((witness | splitter) ^ witness & 0x136) - (marker ^ witness));
            switch (Integer.rotateLeft(witness, seed & 31) & 3) {
                case 0 -> next -= splitter * next ^ witness - next;
                case 1 -> witness = splitter * splitter;
                default -> witness += witness ^ witness;
            }
            marker = next - (splitter << (seed & 31) ^ next << (witness & 31));
            builder.append(glyph);
            // A chunk closes whenever bit 2 of the mixed word is clear, so chunk lengths follow
            // the state sequence, not the characters' values.
            if (((Integer.rotateLeft(marker, 24) ^ witness ^ splitter) & 4) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is lost.
        if (builder.length() > 0) output.add(builder.toString());
        return output.toArray(new String[0]);
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by ((x & 127) + 1) /
     * (|cleanup| + 1), with x and cleanup taken from running state. The factor is always positive
     * and at most 128, so signs are kept, zeros stay zero, and NaN and infinities pass through as
     * IEEE arithmetic defines.
     */
    public double[] scaleDoubles(double[] args) {
        int history = seed;
        int cleanup = Integer.reverseBytes(history) ^ 0x2510D9DA;
        int marker = 621861338;
        int count = args == null ? 0 : Math.min(args.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the raw IEEE bits to int keeps only their low 32 bits, which feed the state.
            int bits = (int) Double.doubleToLongBits(args[index]);
            int echo = cleanup ^ (Integer.bitCount(marker) ^ cleanup) + (cleanup - bits);
            for (int repeat = 0; repeat < 4; repeat++) {
                marker ^= (history + history) * 411;
                history -= (marker + echo) * 9 + seed * echo;
            }
            int level = 2;
            while (level-- > 0) {
                // The product wraps, so the test can go either way for large history values; each
                // of the two passes either subtracts seed from echo or adds a rotated echo.
                if ((history + seed) * 577 >= 13) echo -= seed; else echo += Integer.rotateRight(echo, marker & 31);
            }
            cleanup = echo - (echo - seed - (Integer.lowestOneBit(bits) ^ echo));
            history -= history + seed + history * cleanup;
            marker -= seed + cleanup ^ ((cleanup | cleanup) ^ cleanup & 0x302);
            // For example, a masked value of 5 and cleanup -3 give a factor of 6.0 / 4.0 = 1.5, so
            // an input of 2.0 becomes 3.0; converting cleanup to double before abs also keeps
            // Integer.MIN_VALUE positive.
            out[index] = args[index] * (((Integer.rotateLeft(marker, 27) - cleanup ^ history) & 127) + 1.0) / (Math.abs((double) cleanup) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1
     * when none matches or the array is null or empty. The elements are not compared with target
     * directly; each one updates key, loop and residue, and the test uses those updated values.
     */
    public int indexOfValue(int[] values, int target) {
        int key = seed ^ target;
        int loop = Integer.reverse(key) ^ 0x2510D8A8;
        int residue = 621861032;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int candidate = values[index];
            // This branch is chosen again for every element from the current key and residue,
            // since both change at the end of each pass.
            if ((Integer.reverseBytes(seed) ^ key) <= residue) {
                loop = seed ^ key;
                Integer.bitCount(key);
            } else {
                int merged = loop | loop;
                key ^= (loop & 0x215 ^ merged) - (merged ^ loop & 0x156);
            }
            residue = Integer.highestOneBit(candidate) ^ loop;
            int blended = key + (candidate ^ loop ^ (key ^ loop));
            int spread = Integer.highestOneBit(loop) ^ blended ^ (blended + blended) * 941;
            loop = spread + (residue * spread - (spread - residue));
            key = blended * residue;
            // Matches later in the array overwrite earlier ones, so the last match is returned.
            if ((Integer.rotateLeft(residue, 14) ^ key ^ loop) == target) found = index;
        }
        return found;
    }

    /**
     * Computes the greatest common divisor of two positive longs derived from left, right and
     * mixed state, then XORs it with further mixed words. The Euclid loop always ends, because
     * step starts at 51 or more and strictly falls toward zero.
     */
    public long gcdMix(int left, int right) {
        int[] branch = new int[4];
        int mergeFlags = left ^ right ^ seed;
        int entry = Integer.reverseBytes(mergeFlags) ^ 0x2510DA32;
        branch[0] = 621861426 - left;
        branch[1] = (mergeFlags + mergeFlags) * 957;
        branch[2] = Integer.lowestOneBit(left) ^ mergeFlags;
        branch[3] = 621861426 - mergeFlags;
        for (int i = 0; i < 4; i++) {
            entry = branch[i] ^ 0x2510DA32;
        }
        int inner = mergeFlags - ((entry ^ entry) - (mergeFlags + left));
        int twisted = entry - Integer.rotateLeft(inner, inner & 31);
        int folded = inner + (twisted & 0x176 ^ (twisted | seed) ^ ((inner | 0x2510DA32) ^ inner & 0x12F));
        int tail = (Integer.rotateRight(621861426, seed & 31) >> 18) - (folded + left);
        // The values are widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // and no overflow occurs; outer is at least 1 and step at least 51.
        long outer = Math.abs((long) left) + (folded & 0xff) + 1L;
        long step = Math.abs((long) right) + 50 + 1L;
        // Euclid's algorithm
        while (step != 0) {
            // Worked case: outer 4 and step 56 give 4 % 56 = 4, so the pair becomes 56 and 4; then
            // 56 % 4 = 0 leaves outer 4, which is the gcd.
            long hold = outer % step;
            outer = step;
            step = hold;
        }
        // The int on the right widens to long with sign extension, so a negative mix flips all
        // high 32 bits of the gcd.
        return outer ^ (folded ^ Integer.rotateLeft(621861426, 22) ^ tail);
    }

    /**
     * Maps the first 64 characters, taken in reverse, to a string of the same length whose
     * characters fall in 32..95 (space to underscore). Each input character enters probe, and a
     * four-way switch on resonance + stage chooses how the state evolves.
     */
    public String mangleString(String text) {
        int probe = seed;
        int stage = Integer.bitCount(probe) ^ 0x2510DBAD;
        int resonance = 621861805;
        String material = text == null ? "" : text;
        int width = Math.min(material.length(), 64);
        StringBuilder collector = new StringBuilder();
        for (int index = 0; index < width; index++) {
            char glyph = material.charAt(width - 1 - index);
            probe ^= Integer.reverseBytes(resonance) ^ stage ^ glyph;
            switch (resonance + stage & 3) {
                case 0 -> resonance -= stage - resonance ^ Integer.rotateRight(resonance, probe & 31);
                case 1 -> probe ^= stage - stage ^ seed * probe;
                case 2 -> stage -= stage - probe ^ (Integer.bitCount(stage) ^ probe);
                default -> stage += Integer.rotateRight(probe, probe & 31) - (seed ^ stage);
            }
            stage -= (probe + stage) * 149;
            resonance ^= resonance * resonance;
            // Masking with 63 and adding 32 keeps every output character printable ASCII, 32..95.
            collector.append((char) (((Integer.rotateLeft(resonance, 8) ^ probe ^ stage) & 63) + 32));
        }
        return collector.toString();
    }

    /**
     * Hashes up to 16 rows by 16 columns into one packed long. Null rows are skipped, ragged rows
     * are read only up to their own length, and a null or empty matrix packs the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int strand = seed;
        int ticker = Integer.bitCount(strand) ^ 0x2510D8E9;
        int beat = 621861097;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line == null) continue;
            int columns = Math.min(line.length, 16);
            for (int col = 0; col < columns; col++) {
                int sample = matrix[row][col];
                int pass = 1;
                while (pass-- > 0) {
                    // The single-pass loop advances beat by (seed + strand) * 463 and recomputes
                    // ticker from beat.
                    beat += (seed + strand) * 463;
                    ticker = beat >> (strand & 31);
                }
                int[] bank = new int[4];
                int aux = bank[0] = strand * ticker;
                bank[1] = ticker << (seed & 31);
                bank[2] = beat * strand;
                bank[3] = aux;
                for (int k = 0; k < 4; k++) {
                    strand -= (bank[k] | ticker) ^ ticker & 0x274 ^ seed + ticker;
                }
                int mixed = strand + (beat * beat - (strand + seed) * 295);
                // beat << (sample & 31) binds tighter than XOR, so each cell shifts beat by its
                // low five bits before mixing into strand.
                strand = mixed - (ticker * mixed ^ beat << (sample & 31)) + (beat >>> (seed & 31));
                ticker = strand + sample + (sample + beat) * 763;
            }
        }
        // Packs (rotl(beat, 28) + ticker) ^ strand in the high word and beat in the low word; the
        // mask stops sign extension.
        return (long) (Integer.rotateLeft(beat, 28) + ticker ^ strand) << 32 ^ beat & 0xffffffffL;
    }

    /**
     * Mixes one int under seed using byte reversal, rotation, a shift-dependent fold and three XOR
     * updates of swapped.
     */
    public int mixSingle(int number) {
        int h = number ^ seed;
        int swapped = Integer.reverseBytes(h) ^ 0x2510D9A3;
        int rotated = Integer.rotateRight(h, 3) + (h + swapped);
        int folded = 621861283 - ((0x2510D9A3 | swapped) ^ 0x80 ^ rotated << (rotated & 31));
        for (int i = 0; i < 3; i++) {
            swapped ^= rotated + folded + (folded - seed);
        }
        return Integer.rotateLeft(folded + (folded - folded), 31) - swapped ^ rotated;
    }

    /**
     * Splits the first 64 characters into runs in their original order, so joining the list gives
     * back that prefix. A run closes after a character when bits 0 and 2 of the mixed word are
     * both clear. Null or empty input gives an empty list.
     */
    public List<String> splitByRuns(String input) {
        int tick = seed;
        int band = 0x2510DB5A ^ Integer.reverse(tick);
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char glyph = source.charAt(index);
            Integer.highestOneBit(glyph);
            // Each character's low five bits set how far tick is rotated, so the boundaries depend
            // on the text.
            tick += (band & 0x87 ^ (band | tick)) - Integer.rotateRight(tick, glyph & 31);
            for (int shift = 3; shift > 0; shift--) {
                int swapped = Integer.reverseBytes(tick) ^ tick;
                band = swapped + ((tick >>> (shift & 31)) + ((swapped | tick) ^ swapped & 0x3DA));
            }
            int boundary = (band | seed) ^ band & 0x3DC;
            Integer.rotateLeft(band, seed & 31);
            for (int j = 0; j < 3; j++) band -= band >> (band & 31);
            run.append(glyph);
            if (((Integer.rotateLeft(boundary, 13) ^ tick ^ band) & 5) == 0) {
                parts.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) parts.add(run.toString());
        return parts;
    }

    /**
     * Copies the map into a LinkedHashMap keyed by label + key + hex suffix, with values converted
     * by String.valueOf. The suffix state mixes each key's hashCode, so it depends on both the key
     * and the keys before it. A null key becomes "null", and its hash is that string's hash.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String tag) {
        int value = seed;
        int register = Integer.reverse(value) ^ 0x2510DB8B;
        int extra = 621861771;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String label = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            int blend = (extra | register) ^ register & 0x36C;
            register ^= Integer.rotateRight(value, value & 31);
            int carry = blend - (value + blend - ((register | blend) ^ register & 0x36E));
            value -= hashed * value ^ seed + value;
            for (int j = 0; j < 4; j++) {
                // Each of four rounds either grows carry by two rotations or adjusts register,
                // depending on whether value ^ carry is at least register.
                if ((value ^ carry) >= register) carry += Integer.rotateRight(carry, seed & 31) + Integer.rotateRight(value, value & 31);
                else register += ((carry | j) ^ carry & 0x40) - seed * value;
            }
            extra = (seed + value) * 519 - (carry ^ register);
            // If two entries compose the same new key, the later value replaces the earlier one.
            result.put(label + key + Integer.toHexString(Integer.rotateLeft(extra, 21) - register ^ value), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints under seed; a comparison between a rotated hi and a decides whether lo is
     * also reduced before the final fold.
     */
    public int mixTwo(int a, int b) {
        int lo = b ^ a ^ seed;
        Integer.reverse(lo);
        int rotated = Integer.rotateRight(lo, lo & 31);
        int hi = rotated + (((rotated | seed) ^ rotated & 0xB5) + (rotated - lo));
        int tmp = (hi >> (seed & 31)) + Integer.rotateLeft(lo, 10) ^ 0x2510D94A;
        int shift = hi & 31;
        int band;
        // The rotation distance comes from hi itself, so the comparison is against a value that
        // may have any sign.
        if (Integer.rotateLeft(hi, shift) < a) {
            band = seed * tmp - (lo + tmp) ^ hi;
            lo -= Integer.rotateLeft(lo, tmp & 31) + (tmp + band);
        } else {
            band = a + hi - Integer.rotateRight(tmp, shift) + hi;
        }
        return band ^ (lo ^ Integer.rotateLeft((tmp ^ tmp) + (tmp - lo) ^ tmp, 29));
    }

    /**
     * Splits the first 64 characters, reversed, into non-empty chunks that concatenate to the
     * reversed prefix. A chunk ends when bits 1 and 2 of the mixed word are both clear. Null input
     * gives an empty array.
     */
    public String[] splitTokens(String input) {
        int signal = seed;
        int lane = Integer.reverse(signal) ^ 0x2510DBAF;
        int pace = 621861807;
        String feed = input == null ? "" : input;
        int size = Math.min(feed.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < size; index++) {
            char mark = feed.charAt(size - 1 - index);
            for (int i = 0; i < 3; i++) {
                lane += (seed | lane) ^ lane & 0x30F;
                pace ^= ((pace | pace) ^ pace & 0x3C1) - pace * lane;
            }
            lane -= pace - pace;
            // Each character enters signal here, and signal feeds the boundary test below.
            signal = signal - (signal + mark + (pace ^ pace)) - pace * lane;
            builder.append(mark);
            if (((Integer.rotateLeft(pace, 7) ^ signal ^ lane) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) chunks.add(builder.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Re-keys entries like the other map helpers: prefix + key + hex suffix, with values as
     * strings and the source's iteration order kept. The key's hashCode seeds burst and also sets
     * the shift used for bank[2] and the later rotation of burst.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String tag) {
        int drift = seed;
        int swell = Integer.bitCount(drift) ^ 0x2510DB2F;
        int grow = 621861679;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            int[] bank = new int[4];
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            int burst = grow ^ drift - seed - (grow ^ hashed);
            bank[0] = drift - drift;
            bank[1] = swell << (swell & 31);
            int shift = hashed & 31;
            bank[2] = swell >>> shift;
            bank[3] = Integer.rotateLeft(burst, burst & 31);
            // Each round folds one bank word into burst and adds seed + drift.
            for (int j = 0; j < 4; j++) {
                int offset = seed + drift;
                burst = (burst & 0x331 ^ (bank[j] | burst)) + offset;
            }
            swell -= (seed | drift) ^ drift & 0x307;
            for (int j = 0; j < 2; j++) {
                // burst + swell can wrap, so either branch may run in both rounds.
                if (burst + swell >= j) drift ^= Integer.rotateLeft(burst, shift) ^ Integer.rotateLeft(swell, seed & 31);
                else swell += seed ^ swell;
            }
            grow = burst - drift;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(grow, 11) ^ drift ^ swell), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Places the first 32 values, read from last to first, into buckets keyed 0..14. Each value is
     * stored XORed with the current mask, not as given. The LinkedHashMap lists buckets in the
     * order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int core = seed;
        int mask = 0x2510D97E ^ Integer.bitCount(core);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int token = values[limit - 1 - index];
            int spread = Integer.reverse(seed) ^ mask;
            int code = spread * spread + Integer.rotateRight(core, core & 31);
            int rounds = 2;
            switch (((seed | code) ^ code & 0x2A6) & 3) {
                case 0 -> core -= (mask ^ core) - (mask ^ token);
                case 1 -> code ^= code >> (code & 31) ^ code * core;
                case 2 -> code = code & 0x1FB ^ (code | code);
                default -> code += mask - code ^ code * mask;
            }
            core -= Integer.reverseBytes(mask) ^ code ^ Integer.rotateRight(mask, seed & 31);
            // The do-while body runs twice, with rounds 2 and then 1.
            do {
                if (mask - mask >= rounds) mask -= code * code + (code + core) * 253;
                else code -= Integer.bitCount(seed) ^ core;
            } while (--rounds > 0);
            // Clearing the sign bit keeps % 15 non-negative: -7 becomes 2147483641, and 2147483641
            // % 15 = 1.
            int bucket = ((Integer.rotateLeft(code, 12) - mask ^ core) & 0x7fffffff) % 15;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }
            // Each stored value is token ^ mask, where mask holds its value after this element's
            // rounds.
            arr.add(token ^ mask);
        }
        return buckets;
    }

    /**
     * Mixes two ints under seed. Two rounds adjust pulse or envelope, then a branch on
     * reverseBytes(a) ^ contour picks how first and second are built before the final merge.
     */
    public int combineFinal(int a, int b) {
        int pulse = b ^ a ^ seed;
        int agent = Integer.reverse(pulse) ^ 0x2510DA5E;
        int edge = agent + ((agent | pulse) ^ agent & 0x3C0);
        int envelope = 0x2510DA5E ^ (edge + 621861470) * 533 + 839137924;
        int contour = pulse + envelope - (edge << (edge & 31));
        for (int j = 0; j < 2; j++) {
            if (contour - envelope <= envelope) pulse ^= (seed + contour) * 809 + (pulse - contour);
            else envelope += (envelope | j) ^ envelope & 0x1BD;
        }
        int first;
        int second;
        // Both arms set first and second, so the merge below always sees defined values.
        if ((Integer.reverseBytes(a) ^ contour) <= envelope) {
            pulse += (pulse | envelope) ^ pulse & 0x1BF;
            first = pulse ^ contour;
            second = pulse + a;
        } else {
            first = Integer.highestOneBit(a) ^ envelope;
            second = Integer.reverseBytes(contour) ^ contour;
        }
        int boundary = first + second ^ envelope;
        int low = Integer.lowestOneBit(seed) ^ pulse;
        int merged = Integer.lowestOneBit(a) ^ pulse ^ low ^ boundary;
        return Integer.rotateLeft(merged, 9) + (contour - (merged + pulse) * 917) ^ pulse;
    }

    /**
     * Returns a new array of at most 32 derived values in sorted order. Each input element updates
     * orbit-derived state, the derived value is stored, and a selection sort then orders the array
     * by the flag.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int orbit = seed;
        int calm = Integer.reverse(orbit) ^ 0x2510DBB9;
        int orderSeed = 621861817;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int sample = values[i];
            int mix = orderSeed ^ sample;
            int blend;
            // The test depends only on orbit, which stays at seed during the loop, so the same
            // branch is taken for every element.
            if ((Integer.reverseBytes(orbit) ^ orbit) > 14) {
                blend = mix + (calm * sample ^ (mix ^ mix));
                calm = Integer.rotateLeft(calm, orbit & 31) + (orbit ^ orbit);
            } else {
                blend = mix + ((mix | mix) ^ mix & 0x27F ^ orbit + calm);
            }
            int scaled = (calm + seed) * 977 + (calm - blend);
            orderSeed = scaled - (seed + scaled);
            calm += sample * orbit ^ orbit - orbit;
            out[i] = Integer.rotateLeft(orderSeed, 11) - calm ^ orbit;
        }
        for (int i = 0; i < size; i++) {
            int pick = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int temp = out[i];
            out[i] = out[pick];
            out[pick] = temp;
        }
        return out;
    }

    /**
     * Returns running totals of packed 64-bit words derived from running state, not of the input
     * values. out[i] holds the sum of the first i + 1 words; long addition wraps on overflow, and
     * a null array gives an empty result.
     */
    public long[] cumulativeSums(int[] values) {
        int q = seed;
        int u = Integer.reverseBytes(q) ^ 0x2510D8E2;
        int v = 621861090;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            v ^= q * v - (v >>> (q & 31));
            int w = 4;
            // The four passes test u >> shift against q, with shift taken from v's low five bits.
            while (w-- > 0) {
                int shift = v & 31;
                if (u >> shift >= q) {
                    v -= (u + q) * 367 + u * v;
                } else {
                    q ^= Integer.rotateRight(v, shift);
                }
            }
            int blend = q - (v - v - (u + u) * 503);
            u = blend - blend;
            q = blend ^ (v + blend) * 43;
            int rounds = 3;
            do {
                if (((v | u) ^ v & 0x7C) < u) {
                    u ^= Integer.rotateLeft(v, v & 31) - Integer.rotateLeft(q, q & 31);
                } else {
                    q ^= v + v ^ Integer.rotateRight(v, v & 31);
                }
            } while (--rounds > 0);
            // The packed word is built like the other long results, with rotl(v, 29) ^ q ^ u in
            // the high half and v in the low half, and it is added before storing.
            sum += (long) (Integer.rotateLeft(v, 29) ^ q ^ u) << 32 ^ v & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Starts diff at 0 and subtracts one packed word per element, so out[0] is the negated first
     * word and each later entry also includes all earlier subtractions. The input's low five bits
     * set the rotation distance in the first loop.
     */
    public long[] runningDifferences(int[] values) {
        int q = seed;
        int u = Integer.reverseBytes(q) ^ 0x2510DAC7;
        int v = 621861575;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long diff = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int w = 4;
            while (w-- > 0) {
                // 0x1f & val keeps the rotation distance at 0..31 for negative values as well.
                v += Integer.rotateRight(v, 0x1f & val) + (u & 0x3DC ^ (u | v));
                u ^= Integer.reverseBytes(u) ^ q;
            }
            u = Integer.rotateRight(q, seed & 31) - Integer.rotateRight(v, q & 31);
            int mixed = v ^ u;
            for (int xx = 0; xx < 4; xx++) {
                u += (Integer.lowestOneBit(u) ^ mixed) - mixed * u;
                q ^= (q | mixed) ^ q & 0x1C7;
            }
            v = mixed + Integer.rotateLeft(u, mixed & 31);
            diff -= (long) (Integer.rotateLeft(v, 31) + u ^ q) << 32 ^ v & 0xffffffffL;
            out[i] = diff;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, read from last to first, into keys 0..14. The TreeMap returns
     * keys in ascending order however buckets were filled. Each stored value is the value XORed
     * with u after this element's update.
     */
    public Map<Integer, List<Integer>> bucketBySortedKey(int[] values) {
        int q = seed;
        int u = Integer.bitCount(q) ^ 0x2510D9D4;
        int v = 621861332;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int key = values[len - 1 - i];
            // u * q & 3 gives 0..3, so the default case runs when both low bits are set and leaves
            // q and u unchanged.
            switch (u * q & 3) {
                case 0: q -= Integer.bitCount(seed) ^ q; break;
                case 1: u += v * u; break;
                case 2: q += Integer.rotateRight(q, q & 31); break;
                default: break;
            }
            u += u * q;
            v = (u + key ^ q << (seed & 31) ^ u - u) - (u - seed ^ (Integer.reverse(key) ^ u));
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            int idx = ((Integer.rotateLeft(v, 4) ^ q ^ u) & 0x7fffffff) % 15;
            List<Integer> arr = out.get(idx);
            if (arr == null) {
                arr = new ArrayList<>();
                out.put(idx, arr);
            }
            arr.add(key ^ u);
        }
        return out;
    }

    /**
     * Mixes one int under seed: two rounds on r or val, then a four-entry table, each entry folded
     * into base with multiply-by-417 steps.
     */
    public int mixBits(int input) {
        int r = seed ^ input;
        int val = Integer.bitCount(r) ^ 0x2510DA02;
        int q = 2;
        while (q-- > 0) {
            if ((Integer.lowestOneBit(val) ^ r) <= r) {
                r += ((r | 0x2510DA02) ^ r & 0x383) - (Integer.reverseBytes(621861378) ^ r);
            } else {
                val ^= (seed + r) * 915 ^ (val + 621861378) * 635;
            }
        }
        int[] table = new int[4];
        int rotated = Integer.rotateLeft(621861378, r & 31);
        // Additions bind tighter than subtractions at the same level only left to right, so base
        // is the constant plus (rotated + r + seed), minus the masked val term, minus (val ^
        // input).
        int base = 621861378 + (rotated + (r + seed)) - ((val | seed) ^ val & 0x1E4) - (val ^ input);
        table[0] = Integer.reverseBytes(r) ^ val;
        table[1] = Integer.lowestOneBit(seed) ^ r;
        table[2] = r - input;
        table[3] = (seed | base) ^ base & 0x350;
        for (int k = 0; k < 4; k++) {
            base ^= (table[k] + base) * 417;
        }
        return Integer.rotateLeft(base, 8) + val ^ r;
    }

    /**
     * Splits the first 64 characters, reversed, into non-empty chunks that rebuild the reversed
     * prefix. A chunk ends when the low two bits of the mixed word are both clear. Null input
     * gives an empty list.
     */
    public List<String> splitSegments(String input) {
        int g = seed;
        int h = Integer.reverse(g) ^ 0x2510DA69;
        int step = 621861481;
        String text = input == null ? "" : input;
        int N = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = text.charAt(N - 1 - i);
            int mixed = g + ((step | g) ^ step & 0x2C4);
            int j = 2;
            do {
                // The test compares a rotated mixed with 20; in the usual case h absorbs step and
                // seed * mixed.
                if (Integer.rotateRight(mixed, step & 31) != 20) {
                    h = h + step - seed * mixed;
                } else {
                    mixed ^= mixed ^ mixed;
                }
            } while (--j > 0);
            step -= Integer.rotateRight(step, seed & 31);
            g = mixed ^ step << (mixed & 31);
            for (int m = 0; m < 2; m++) {
                g ^= g - g;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(step, 12) - h ^ g) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Passes value through a freshly created SeedMixer, then mixes that output with seed through
     * three rounds on acc, so the result depends on SeedMixer.mix as well as seed.
     */
    public int mixWithSeedMixer(int value) {
        int mixed = new SeedMixer().mix(value);
        int blend = seed ^ mixed;
        int count = Integer.bitCount(blend) ^ 0x2510D872;
        int acc = blend ^ count * blend - (621860978 - blend);
        int mask = count & 0x32F ^ (count | 0x2510D872);
        int round = 3;
        while (round-- > 0) {
            if (Integer.rotateLeft(mask, 18) > round) {
                acc = (acc + mixed) * 499 - (seed ^ mask);
            } else {
                acc ^= (621860978 + mask) * 501;
            }
        }
        int scaled = (acc + 621860978) * 487;
        // Addition binds tighter than XOR, so the result is ((0x2510D872 | scaled) - (scaled -
        // scaled)) ^ (mask + (...)) ^ (scaled ^ rotl(621861978, 26)).
        return (0x2510D872 | scaled) - (scaled - scaled) ^ mask + (Integer.lowestOneBit(scaled) ^ mask ^ 621860978 + mask)
                ^ (scaled ^ Integer.rotateLeft(621860978, 26));
    }

    /**
     * Splits the first 64 characters, reversed, into non-empty chunks that rebuild the reversed
     * prefix. state is recomputed from each character and the constant steps, and a chunk ends
     * when bits 1 and 2 of the test value are clear.
     */
    public String[] splitReversedChunks(String input) {
        int state = seed;
        Integer.bitCount(state);
        String feed = input == null ? "" : input;
        int size = Math.min(feed.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < size; index++) {
            int[] steps = new int[3];
            char mark = feed.charAt(size - 1 - index);
            steps[0] = state + mark;
            steps[1] = Integer.rotateRight(621861649, seed & 31);
            steps[2] = Integer.rotateRight(621861649, 17);
            for (int i = 0; i < 3; i++) {
                int step = steps[i];
                // Each pass replaces state from the current step only, using the constant shifted
                // by step & 31.
                state = (621861649 << (step & 31)) - (621861649 - step);
            }
            int blend = 621861659 + mark ^ ((seed | state) ^ state & 0x38);
            builder.append(mark);
            // Addition binds tighter than XOR, so the sum of constants and blend is XORed with
            // state before masking with 6.
            if (((Integer.rotateLeft(621861659, 3) + (621861649 + blend + (blend + 1243723308)) ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) chunks.add(builder.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns a new array of the first 32 inputs, each multiplied by ((x & 127) + 1) / (|acc0| +
     * 1), with x and acc0 from running state. The result is not scaled into a fixed range. The
     * factor is positive, so signs are kept and NaN and infinities pass through.
     */
    public double[] normalizeDoubles(double[] values) {
        int seedz = seed;
        int acc0 = Integer.reverse(seedz) ^ 0x2510DBFD;
        int bias = 621861885;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int hb = (int) Double.doubleToLongBits(values[i]);
            int acc = bias + ((acc0 + seedz) * 867 - (bias << (seedz & 31))) - Integer.rotateLeft(acc0, seed & 31);
            // acc0 - seedz >= acc0 holds for non-positive seedz unless the subtraction wraps, for
            // example seedz 0 always takes the first branch.
            if (acc0 - seedz >= acc0) {
                seedz += Integer.bitCount(hb) ^ acc ^ (seedz + seedz) * 983;
                bias = acc ^ ((acc0 | acc) ^ acc0 & 0x23F);
            } else {
                bias = acc + ((seedz | acc0) ^ seedz & 0xBB);
            }
            int w = 1;
            while (w-- > 0) {
                // In the single pass, w has already been decremented to 0, so the else branch sets
                // bias to seedz.
                if ((Integer.bitCount(seedz) ^ acc0) == 28) {
                    seedz -= Integer.rotateRight(acc0, seed & 31) ^ Integer.rotateRight(bias, acc0 & 31);
                } else {
                    bias = seedz ^ w;
                }
            }
            acc0 = Integer.rotateRight(seedz, seed & 31) - (bias + seedz) * 167;
            seedz -= (seed + acc0) * 431;
            out[i] = values[i] * (((Integer.rotateLeft(bias, 31) ^ seedz ^ acc0) & 127) + 1.0) / (Math.abs((double) acc0) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 inputs by ((x & 127) + 1) / (|mix| + 1), where x mixes a
     * constant, mix and drift, and drift absorbs the top set bit of the element's low 32 raw bits.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int drift = seed;
        int mix = Integer.reverse(drift) ^ 0x2510DA58;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int hb = (int) Double.doubleToLongBits(values[i]);
            int base = drift - (Integer.highestOneBit(seed) ^ 0x2510DA58 ^ (mix + seed) * 147);
            int flipped = base ^ 0x2510DA58;
            int shifted = mix + (mix >> (mix & 31) ^ flipped);
            mix = shifted - (shifted >>> (base & 31));
            Integer.rotateLeft(base, seed & 31);
            Integer.rotateLeft(base, seed & 31);
            int element = 0;
            // The loop runs three times and each pass sets mix to flipped, so mix equals flipped
            // when the scale factor is taken.
            while (element < 3) {
                element++;
                mix = flipped;
            }
            drift = base + ((Integer.highestOneBit(hb) ^ base) - 621861464 * base);
            out[i] = values[i] * (((Integer.rotateLeft(621861464, 6) - mix ^ drift) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds at most 32 derived values from running state and the input, then sorts them by
     * insertion. The strict comparison stops at equal values, so equal elements keep their order.
     * Example, ascending [3, 1, 2]: 1 shifts 3 right to give [1, 3, 2], then 2 shifts 3 right and
     * stops at 1, giving [1, 2, 3].
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int key = seed;
        int mark = Integer.bitCount(key) ^ 0x2510DBD8;
        int pivot = 621861848;
        int width = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[width];
        for (int index = 0; index < width; index++) {
            int cell = values[index];
            // The selector is masked to 0..3, so one of the four numbered cases runs for each
            // element.
            switch ((mark + key) * 799 & 3) {
                case 0: pivot += Integer.reverse(seed) ^ key; break;
                case 1: pivot -= key * key; break;
                case 2: pivot -= (Integer.lowestOneBit(cell) ^ mark) - key * pivot; break;
                case 3: mark += seed ^ pivot; break;
                default: mark = Integer.rotateRight(key, mark & 31) ^ (seed + pivot) * 777;
            }
            pivot ^= pivot + pivot + (Integer.highestOneBit(key) ^ pivot);
            mark = mark - (key + mark ^ (Integer.highestOneBit(seed) ^ pivot)) ^ key - cell - ((pivot | key) ^ pivot & 0x79);
            int rotated = key ^ Integer.rotateRight(key, mark & 31);
            key = rotated ^ (Integer.bitCount(rotated) ^ rotated ^ pivot << (pivot & 31));
            for (int i = 0; i < 4; i++) {
                pivot ^= (pivot + key) * 865 + (mark + pivot) * 137;
            }
            out[index] = Integer.rotateLeft(pivot, 19) - mark ^ key;
        }
        for (int pos = 1; pos < width; pos++) {
            int v = out[pos];
            int scan = pos - 1;
            while (scan >= 0) {
                // Descending moves the scan forward past smaller values; ascending moves it past
                // larger ones.
                boolean cond = descending ? out[scan] < v : out[scan] > v;
                if (!cond) break;
                out[scan + 1] = out[scan];
                scan--;
            }
            // scan + 1 is the first slot whose left neighbour does not need to move; when scan
            // reaches -1 the value goes to index 0.
            out[scan + 1] = v;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over seven buckets, each character adding a
     * weight of 1 to 4. The bucket totals therefore sum to between the used length and four times
     * it, and null or empty text gives seven zeros.
     */
    public int[] countCharBuckets(String text) {
        int spin = seed;
        int flip = Integer.bitCount(spin) ^ 0x2510DC00;
        int drift = 621861888;
        String sample = text == null ? "" : text;
        int length = Math.min(sample.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = sample.charAt(index);
            drift -= spin * spin;
            int lift = flip + ((flip << (spin & 31)) - Integer.rotateLeft(drift, seed & 31));
            spin += (lift | drift) ^ lift & 0x1FB;
            for (int round = 0; round < 4; round++) {
                // lift * spin wraps, so its sign does not follow the signs of the factors; each of
                // the four rounds either XORs spin with seed or reduces drift.
                if (lift * spin > round) {
                    spin ^= (seed ^ spin) + (spin ^ spin);
                } else {
                    int low = Integer.lowestOneBit(spin) ^ spin;
                    drift = drift - seed ^ low;
                }
            }
            flip = lift + (ch + drift ^ lift - spin);
            int sum = drift + flip;
            for (int i = 0; i < 2; i++) {
                spin = sum * 277;
            }
            // Clearing the sign bit keeps the index in 0..6, and (flip & 3) + 1 gives the weight
            // 1..4.
            buckets[((Integer.rotateLeft(drift, 6) ^ spin ^ flip) & 0x7fffffff) % 7] += (flip & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, reversed, into non-empty chunks that rebuild the reversed
     * prefix. Each character enters echo[0] and focus, and a chunk ends when bit 2 of the mixed
     * word is clear.
     */
    public String[] splitOnThreshold(String input) {
        int balance = seed;
        int chill = Integer.reverseBytes(balance) ^ 0x2510DA67;
        int focus = 621861479;
        String body = input == null ? "" : input;
        int span = Math.min(body.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int index = 0; index < span; index++) {
            int[] echo = new int[3];
            char glyph = body.charAt(span - 1 - index);
            echo[0] = chill * glyph;
            echo[1] = Integer.rotateRight(focus, chill & 31);
            echo[2] = Integer.rotateLeft(balance, seed & 31);
            for (int i = 0; i < 3; i++) {
                balance ^= echo[i] * balance + (Integer.bitCount(chill) ^ focus);
            }
            // This holds when balance is non-negative and the sum does not wrap; for example chill
            // at Integer.MAX_VALUE with balance 1 wraps to a negative sum and takes the else
            // branch.
            if (chill + balance >= chill) {
                chill += focus + seed;
                focus = focus << (focus & 31) ^ chill - seed;
            } else {
                balance += (chill + seed) * 649 + (seed + chill) * 717;
            }
            int cooled = chill - (chill + balance) * 321;
            focus -= balance * glyph - ((balance | balance) ^ balance & 0x308);
            chill = cooled + (Integer.rotateRight(cooled, glyph & 31) - (balance + balance) * 683);
            piece.append(glyph);
            if ((4 & (Integer.rotateLeft(focus, 4) ^ balance ^ chill)) == 0) {
                pieces.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) pieces.add(piece.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Buckets the first 32 values, in order, into keys 0..15, which the TreeMap returns in
     * ascending order. Each stored value is the item XORed with stamp after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int stamp = Integer.reverseBytes(acc) ^ 0x2510D874;
        int drift = 621860980;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int item = values[index];
            Integer.reverseBytes(seed);
            for (int ray = 0; ray < 2; ray++) {
                drift += (Integer.reverse(seed) ^ drift) - (Integer.reverseBytes(seed) ^ drift);
            }
            int cluster = stamp - (stamp * stamp + Integer.rotateRight(drift, seed & 31));
            // When the test passes, drift is rebuilt from cluster and the item, so later buckets
            // depend on earlier items.
            if ((cluster + cluster) * 763 < drift) {
                acc ^= acc ^ item;
                drift = cluster + item;
            } else {
                cluster += drift - drift;
            }
            acc ^= drift - item + (drift + drift) * 753;
            stamp = cluster - ((seed | acc) ^ acc & 0x3E5 ^ (drift + seed) * 905);
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(drift, 10) ^ acc ^ stamp) & 0x7fffffff) % 16;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }
            arr.add(item ^ stamp);
        }
        return buckets;
    }

    /**
     * Returns a new array of at most 32 words; each output depends on its own input and, through
     * agg, tele and coeff, on every earlier element. Changing one element can therefore change all
     * later outputs.
     */
    public int[] mixArray(int[] values) {
        int agg = seed;
        int tele = Integer.reverse(agg) ^ 0x2510DA27;
        int coeff = 621861415;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int mark = values[index];
            tele ^= (coeff + agg) * 111;
            int delta = agg + tele - (Integer.bitCount(agg) ^ coeff);
            // delta + 1 can wrap at Integer.MAX_VALUE to Integer.MIN_VALUE, which sends that value
            // to the else branch.
            if (delta + 1 > tele) {
                coeff = ((coeff | coeff) ^ coeff & 0x390) - (coeff ^ tele);
            } else {
                delta -= delta + delta - Integer.rotateLeft(tele, delta & 31);
            }
            int product = coeff * mark;
            int blended = product ^ mark;
            coeff = blended - (tele ^ seed) ^ product;
            agg = delta - (Integer.rotateRight(tele, seed & 31) ^ tele >> (coeff & 31));
            // The multiplier is odd, so the selector's low bits come from tele + tele, whose
            // lowest bit is always 0; the selector is therefore always 0 or 2, and case 1 is never
            // chosen.
            switch ((tele + tele) * 373 & 3) {
                case 0 -> agg = (tele + agg) * 443 ^ agg;
                case 1 -> agg += (coeff | tele) ^ coeff & 0x3DF;
                default -> coeff -= agg << (seed & 31);
            }
            out[index] = Integer.rotateLeft(coeff, 25) ^ agg ^ tele;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, reversed, into non-empty chunks that rebuild the reversed
     * prefix. A chunk ends whenever the low bit of the mixed word is clear. Null input gives an
     * empty list.
     */
    public List<String> tokenize(String input) {
        int core = seed;
        int drift = Integer.reverse(core) ^ 0x2510DAB4;
        int coeff = 621861556;
        String raw = input == null ? "" : input;
        int len = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char mark = raw.charAt(len - 1 - index);
            int blend = core ^ coeff + mark;
            // Both the shift distance (mark & 31) and the product use the character, so each
            // character changes coeff in two ways.
            coeff += (drift << (mark & 31)) + (drift + mark) * 735;
            switch (((drift | seed) ^ drift & 0x254) & 3) {
                case 0 -> blend = Integer.highestOneBit(seed) ^ coeff;
                case 1 -> blend -= Integer.rotateLeft(blend, drift & 31);
                default -> coeff ^= seed * blend;
            }
            drift = blend - coeff - (drift & 0x1A4 ^ (drift | coeff));
            core = blend + (drift - coeff);
            chunk.append(mark);
            if (((Integer.rotateLeft(coeff, 10) - drift ^ core) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
            out.add(chunk.toString());
        return out;
    }

    /**
     * Re-keys entries as prefix + key + hex suffix, with values turned into strings and source
     * order kept. The key's hashCode feeds offset and then base, so suffixes depend on the key and
     * on earlier entries. Keys that collide after composing overwrite earlier ones.
     */
    public Map<String, String> hashMapKeysValues(Map<String, String> input, String tag) {
        int base = seed;
        int aux = Integer.reverseBytes(base) ^ 0x2510D8B0;
        int scale = 621861040;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int bits = key.hashCode();
            int filler = base + ((base | aux) ^ base & 0x200);
            int rounds = 2;
            do {
                // aux - seed < 5 wraps for large differences, so either branch can run in each of
                // the two passes.
                if (aux - seed < 5) {
                    scale = filler ^ aux;
                } else {
                    filler -= (filler | filler) ^ filler & 0x263 ^ filler >>> (scale & 31);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(scale, scale & 31);
            for (int i = 0; i < 4; i++) {
                aux = scale + filler;
            }
            int offset = filler - (bits + scale);
            base = offset + (offset * offset - ((aux | scale) ^ aux & 0x194));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(scale, 27) + aux ^ base), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, reversed, to a string of the same length with characters in
     * 32..95. Each input character enters blend and sets the shift applied to storm.
     */
    public String hashChars(String s) {
        int main = seed;
        int crush = Integer.bitCount(main) ^ 0x2510D899;
        int storm = 621861017;
        String input = s == null ? "" : s;
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(size - 1 - i);
            int blend = main - (storm - ch ^ ((main | main) ^ main & 0x2E3));
            // blend ^ blend is always 0, so this branch runs only for the NUL character, code 0.
            if ((blend ^ blend) == ch) {
                blend ^= crush ^ crush;
                crush += (blend ^ ch) - (storm + ch);
            } else {
                crush += Integer.rotateLeft(storm, storm & 31);
            }
            storm = Integer.reverse(seed) ^ blend;
            main = blend + ((storm << (ch & 31)) + (blend ^ crush));
            // Masking with 63 and adding 32 keeps each output character in printable ASCII,
            // 32..95.
            out.append((char) (((Integer.rotateLeft(storm, 1) + crush ^ main) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int under seed from byte-reversed and highest-bit terms, then two rounds on y, and
     * finally combines rotated k, w and y.
     */
    public int mixOne(int value) {
        int q = seed ^ value;
        int swapped = Integer.reverseBytes(q) ^ 0x2510DA43;
        int w = swapped + ((Integer.reverseBytes(swapped) ^ swapped) - (swapped + value) * 737);
        int k = 621861443 - (Integer.reverseBytes(value) ^ w ^ (w + value) * 521);
        int high = q + (Integer.highestOneBit(value) ^ q);
        int y = (high ^ value) + (high >>> (value & 31));
        int rounds = 2;
        do {
            // With wrapping addition, k + y differs from y exactly when k is non-zero, so the else
            // branch runs only when k is 0.
            if (k + y != y) {
                y ^= ((k | value) ^ k & 0x13F) + (seed + y) * 755;
            } else {
                y += (seed | k) ^ k & 0x13D ^ k - w;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(k, 18) - (w - (w + y)) ^ y;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1.
     * Each element feeds w and so u; the index is recorded when rotl(u, 20) ^ s ^ t equals target.
     */
    public int findIndex(int[] values, int target) {
        int s = seed ^ target;
        int t = Integer.reverse(s) ^ 0x2510D889;
        int u = 621861001;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int w = u - (values[i] + t) * 5;
            // s, seed and t do not change inside the loop, so the same case is chosen for every
            // element of one call.
            int y = switch ((s - seed) & 3) {
                case 0 -> w + (seed + s ^ w * w);
                case 1 -> w + Integer.rotateRight(s, t & 31);
                case 2 -> {
                    w = Integer.rotateRight(s, w & 31);
                    yield w + Integer.rotateLeft(t, seed & 31);
                }
                default -> Integer.lowestOneBit(seed) ^ t;
            };
            int folded = y ^ (Integer.lowestOneBit(seed) ^ t);
            u = folded ^ seed + folded;
            // Later matches overwrite idx, so the last matching index wins.
            if ((Integer.rotateLeft(u, 20) ^ s ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Like findIndex, returns the last index whose derived word equals target, or -1 for no match
     * or a null array. Each element's low five bits set how far t is rotated in the four inner
     * passes.
     */
    public int searchIndex(int[] values, int target) {
        int q = seed ^ target;
        int R = Integer.bitCount(q) ^ 0x2510D933;
        int t = 621861171;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int w = (q ^ (Integer.rotateLeft(q, t & 31) ^ (q + t) * 951)) + R;
            int p = 4;
            while (p-- > 0) {
                // R & 31 sets the arithmetic shift of w, so negative w keeps its sign bits during
                // the shift.
                w = (w >> (R & 31)) - Integer.rotateRight(t, x & 31) + (seed ^ t);
            }
            q = w ^ seed + t - (R - w);
            t -= q ^ q;
            R ^= t * q;
            if ((Integer.rotateLeft(t, 29) - R ^ q) == target) pos = i;
        }
        return pos;
    }

    /**
     * Mixes a, b and seed, then takes the gcd of two positive longs derived from |a|, |b| and the
     * mixed words, and XORs it with further mixed terms. Example: a 10 with spread & 255 of 1
     * gives 12, b 4 with h & 255 of 3 gives 8, and the gcd is 4.
     */
    public long modularHash(int a, int b) {
        int state = a ^ b ^ seed;
        int rotor = Integer.reverseBytes(state) ^ 0x2510DAA1;
        int h = 621861537 - (state * 621861537 - ((rotor | state) ^ rotor & 0x88));
        int spread = state - ((h | a) ^ h & 0x3C8);
        // The arithmetic shift and mask give 0..3, so one of the four numbered cases runs.
        switch (rotor >> (seed & 31) & 3) {
            case 0: spread -= spread - h; break;
            case 1: h ^= rotor ^ a; break;
            case 2: rotor = (rotor + a) * 663 - ((seed | spread) ^ spread & 0x208); break;
            case 3: spread *= a; break;
            default: rotor += Integer.rotateLeft(rotor, rotor & 31) - (h + spread);
        }
        for (int j = 0; j < 2; j++) {
            if (Integer.rotateLeft(rotor, h & 31) > spread) rotor += (spread + rotor) * 873 - (rotor >>> (a & 31));
            else h ^= Integer.highestOneBit(h) ^ spread;
        }
        int fold = Integer.rotateRight(rotor, seed & 31);
        // Widening before Math.abs avoids overflow for Integer.MIN_VALUE, and the + 1 keeps both
        // operands at least 1, so the loop always ends.
        long m1 = Math.abs((long) a) + (spread & 255) + 1L;
        long m2 = Math.abs((long) b) + (h & 255) + 1L;
        // Euclid's algorithm
        while (m2 != 0) {
            // Worked case: 12 % 8 = 4 gives the pair 8 and 4, then 8 % 4 = 0 leaves m1 at 4.
            long tmp = m1 % m2;
            m1 = m2;
            m2 = tmp;
        }
        // The int on the right widens with sign extension before the XOR with the long gcd.
        return m1 ^ (spread ^ Integer.rotateLeft(h, 16) ^ fold);
    }

    /**
     * Only reads values and writes to a new array, so the caller's array is left unchanged. Each
     * derived value depends on running state and the element's low five bits as a shift distance;
     * a selection sort then orders the results.
     */
    public int[] sortIntsInPlace(int[] values, boolean descending) {
        int mix = seed;
        int q = Integer.reverseBytes(mix) ^ 0x2510DB40;
        int u = 621861696;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int blend = mix - (q + mix - (mix + u));
            mix = blend - (blend + blend);
            u = q - (u + ((q ^ mix) - (q >> (val & 31)))) + (q + mix);
            int t = 3;
            while (t-- > 0) {
                int k = mix - (Integer.rotateRight(q, mix & 31) - (u ^ val));
                // t has already been decremented by the loop test, so the multipliers in the three
                // passes are 2, 1 and 0.
                mix = k - (k * t - (q - seed));
            }
            out[i] = Integer.rotateLeft(u, 5) - q ^ mix;
        }
        for (int pos = 0; pos < len; pos++) {
            int pick = pos;
            for (int scan = pos + 1; scan < len; scan++) {
                if (descending ? out[scan] > out[pick] : out[scan] < out[pick]) pick = scan;
            }
            int temp = out[pos];
            out[pos] = out[pick];
            out[pick] = temp;
        }
        return out;
    }

    /**
     * Produces at most 32 words from mark and state, then sorts them in place by selection
     * according to the flag. The length of the output matches the capped input length.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mark = seed;
        int state = Integer.bitCount(mark) ^ 0x2510DAD0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int pace = state ^ ((seed | mark) ^ mark & 0x1A0);
            int chain = 3;
            while (chain-- > 0) pace = pace - 889645312 ^ seed;
            int shifted = mark + Integer.rotateLeft(621861584, mark & 31);
            mark = shifted - ((shifted << 16) + (shifted - seed));
            state = pace ^ (621861584 + pace) * 703 + (mark >>> (pace & 31));
            out[i] = Integer.rotateLeft(621861584, 9) ^ mark ^ state;
        }
        // Strict comparisons keep the earliest of equal values as the pick; the method is not
        // stable across swaps.
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                boolean cond = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (cond) pick = j;
            }
            int temp = out[i];
            out[i] = out[pick];
            out[pick] = temp;
        }
        return out;
    }

    /**
     * Returns running totals of packed words built from base, aux and scale; out[i] is the sum
     * through step i, and long addition wraps.
     */
    public long[] runningTotals(int[] values) {
        int base = seed;
        int aux = Integer.reverse(base) ^ 0x2510DAFC;
        int scale = 621861628;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int bit = values[i];
            base += ((aux | scale) ^ aux & 0x8C) + (Integer.reverse(seed) ^ scale);
            int probe = scale - ((base + base) * 471 - Integer.rotateLeft(aux, scale & 31));
            int pass = 1;
            while (pass-- > 0) {
                // probe - base can wrap, so the comparison with base does not follow their plain
                // difference; one pass either rebuilds base or doubles probe with an XOR term.
                if (probe - base < base) {
                    base = (probe | aux) ^ probe & 0x14F;
                } else {
                    probe += probe ^ base;
                }
            }
            // aux >> (seed & 31) is an arithmetic shift, so a negative aux keeps its sign in
            // scale.
            scale = aux >> (seed & 31);
            total += (long) (Integer.rotateLeft(scale, 1) - aux ^ base) << 32 ^ scale & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Starts tally at 0 and subtracts one packed word per element, storing each running value;
     * out[0] is the negated first word, and wraparound follows long arithmetic.
     */
    public long[] negativeSums(int[] values) {
        int state = seed;
        int mix = 0x2510DBA5 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long tally = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int shifted = state << (seed & 31);
            // Each value multiplies shifted, so a zero value drops that term and state changes
            // only through the masked OR terms.
            state = state ^ ((state | shifted) ^ state & 0x1A4) ^ shifted * value;
            int carry = shifted ^ shifted + value;
            mix = mix + state ^ (value + carry) * 459;
            for (int z = 0; z < 3; z++) {
                state ^= Integer.bitCount(mix) ^ carry;
                carry += Integer.reverseBytes(seed) ^ carry;
            }
            // Bitwise AND binds tighter than XOR, so the word is (carry & 0xffffffffL) ^ (high
            // part << 32), with carry in the low 32 bits.
            tally -= carry & 0xffffffffL ^ (long) (Integer.rotateLeft(carry, 18) - mix ^ state) << 32;
            out[i] = tally;
        }
        return out;
    }

    /**
     * Builds a list whose length is seedValue clamped to 0..64 and whose entries are packed longs
     * from running state. seedValue 3 gives three entries, while 0 or a negative value gives an
     * empty list. seedValue also enters spin, so it affects the values as well as the count.
     */
    public List<Long> hashSequence(int seedValue) {
        int spin = seed ^ seedValue;
        int pulse = Integer.reverseBytes(spin) ^ 0x2510D864;
        int loop = 621860964;
        List<Long> ladder = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < steps; i++) {
            int step = loop - (pulse * spin + (spin + i) * 859);
            int carry = ((step | seed) ^ step & 0x22C) - (pulse + seed) * 51;
            int idle = 4;
            do {
                // The do-while body runs four times; each pass either lowers carry or rebuilds
                // step using a rotation of carry.
                if (((seed | step) ^ step & 0x225) > step) carry -= step - spin;
                else step = step + spin - Integer.rotateRight(carry, step & 31);
            } while (--idle > 0);
            int blend = seed * carry + (step + i) ^ step;
            int folded = blend ^ (blend + carry ^ (carry + spin) * 147);
            int result = folded ^ folded - i;
            pulse = (result | i) ^ result & 0x156;
            loop = result - (result - result);
            // Packs (rotl(loop, 9) - pulse) ^ spin in the high word and loop in the low word,
            // masked against sign extension.
            ladder.add((long) (Integer.rotateLeft(loop, 9) - pulse ^ spin) << 32 ^ loop & 0xffffffffL);
        }
        return ladder;
    }

    /**
     * Spreads the first 64 characters over ten buckets, each character adding weight (biasMix & 3)
     * + 1, that is 1..4. The totals fall between the used length and four times it, and null text
     * gives ten zeros.
     */
    public int[] charHistogram(String text) {
        int seedMix = seed;
        int biasMix = Integer.reverse(seedMix) ^ 0x2510DBF7;
        int drift = 621861879;
        String raw = text == null ? "" : text;
        int size = Math.min(raw.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < size; i++) {
            char ch = raw.charAt(size - 1 - i);
            for (int tick = 0; tick < 3; tick++) {
                biasMix -= Integer.highestOneBit(biasMix) ^ drift;
                seedMix -= seedMix - seed ^ biasMix + seed;
            }
            int spread = drift + (seedMix ^ drift);
            int folded = spread ^ (spread + biasMix) * 51;
            int rounds = 3;
            do {
                folded = folded * seedMix - (seedMix - seed);
                seedMix = ((biasMix | biasMix) ^ biasMix & 0x2EE) - ((biasMix | folded) ^ biasMix & 0x25A);
            } while (--rounds > 0);
            seedMix ^= ch + seedMix ^ seedMix + seedMix;
            drift = folded - (biasMix - seedMix);
            // Clearing the sign bit keeps the modulo result in 0..9.
            hist[((Integer.rotateLeft(drift, 22) - biasMix ^ seedMix) & 0x7FFFFFFF) % 10] += (biasMix & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds value together with fixed constants into one int; all arithmetic wraps on overflow.
     */
    public int foldSingle(int value) {
        int mixed = Integer.reverse(seed ^ value) ^ 0x2510DA81;
        for (int i = 0; i < 2; i++) {
            mixed ^= 0x549FF501;
        }
        int zero = mixed - mixed;
        int blend = value + zero ^ (Integer.reverseBytes(zero) ^ zero);
        return blend - (blend ^ blend ^ (Integer.reverseBytes(621861505) ^ zero)) ^ Integer.rotateLeft(621861505, 27) + zero;
    }

    /**
     * Mixes two ints under seed: three rounds square mixed, a switch on its low two bits updates
     * base, carry or mixed, and the final fold combines them with left.
     */
    public int blendPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int base = 621861778;
        int carry = swapped ^ 0x2510DB92;
        for (int i = 0; i < 3; i++) {
            int square = (Integer.highestOneBit(seed) ^ 0x2510DB92) + mixed * mixed;
            mixed = carry - seed ^ square;
        }
        // Masking with 3 gives 0..3, so exactly one of the four updates runs.
        switch ((0x2510DB92 ^ mixed) & 3) {
            case 0 -> base = (mixed + left) * 249;
            case 1 -> carry -= carry + carry;
            case 2 -> mixed += carry;
            default -> carry += (seed + carry) * 795 ^ ((carry | 0x2510DB92) ^ carry & 0x70);
        }
        int folded = base ^ (base ^ mixed ^ carry + base);
        int spread = carry ^ (Integer.reverseBytes(folded) ^ folded) - (Integer.reverse(mixed) ^ mixed);
        return Integer.rotateLeft(folded, 2) - spread ^ mixed - (left ^ spread);
    }

    /**
     * Mixes one int under seed; the branch chooses between shifting a constant into mixed and
     * reducing swapped, and the result folds rotated and product.
     */
    public int shiftMix(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0x2510D8E3;
        // The condition is false only when ((constant | mixed) ^ 0xC0) equals 1 exactly, so the
        // first branch runs for almost every input.
        if (((0x2510D8E3 | mixed) ^ 0xC0) != 1) {
            mixed += (621861091 >> (mixed & 31)) + (swapped << (seed & 31));
        } else {
            swapped -= Integer.reverseBytes(mixed) ^ 0x2510D8E3;
        }
        int product = mixed ^ 621861091 * mixed - (swapped ^ value);
        int rotated = Integer.rotateRight(product, value & 31) - (product << (seed & 31));
        int folded = swapped >>> (swapped & 31) ^ (Integer.lowestOneBit(rotated) ^ rotated);
        return Integer.rotateLeft(rotated, 11) + folded ^ product + (product - product);
    }

    /**
     * Mixes one int under seed into rotated and reversed terms, then returns rotl(offset, 16) +
     * folded XORed with the last value of acc.
     */
    public int rotateMix(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x2510DB7F;
        int offset = 621861759 - (mixed ^ value);
        int acc = mixed - (Integer.rotateLeft(reversed, reversed & 31) - Integer.rotateRight(offset, offset & 31)) ^ ((reversed | offset) ^ reversed & 0xC1);
        int spread = reversed ^ Integer.rotateRight(acc, seed & 31);
        int folded = spread - (spread - spread ^ ((acc | spread) ^ acc & 0x391));
        int shift = folded & 31;
        Integer.rotateLeft(folded, shift);
        Integer.reverse(offset);
        for (int i = 0; i < 4; i++) {
            acc += Integer.rotateLeft(folded, shift) + (folded - folded);
        }
        for (int i = 0; i < 3; i++) {
            Integer.lowestOneBit(value);
            // Each pass sets acc to offset rotated right by i, so after the loop acc holds offset
            // rotated right by 2.
            acc = Integer.rotateRight(offset, i & 31);
        }
        return Integer.rotateLeft(offset, 16) + folded ^ acc;
    }
}
