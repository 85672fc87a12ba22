/*
 * Deterministic bit scramblers that turn strings, token arrays, int, long, double and byte arrays,
 * single ints and int pairs into scrambled strings, chunk lists, histograms, arrays, running
 * totals or search indexes. Each method copies the public seed into locals at entry, threads its
 * own chain of adds, multiplies, shifts, rotations and XORs through one element at a time, and
 * builds a fresh result. Most methods also re-read this.seed inside their loops. No method here
 * writes to a field, so calls can run in any order, and each result depends only on the arguments,
 * the current seed and, for mixInt, HashMixer5. Array inputs are capped at 32 elements and strings
 * at 64 characters, and null inputs are treated as empty.
 */
package app.hash36;

import app.hash62.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * BitMixer — group of bit-mixing / hashing / computing methods.
 * Each method mixes bits differently from the others.
 */
public final class BitMixer {

    /**
     * Feeds every method: each one copies it into a local at entry and many read it again mid-loop
     * as this.seed, so changing it changes every later result, and changing it during a call
     * affects the reads that follow.
     */
    public int seed = 22310;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer.
     */
    public BitMixer() {
        baseKey = 340532879L;
    }

    // ── Split string into chunks ──────────────────────────────────────────
    // Splits the reversed string into substrings of variable length driven by bit mixing.

    public String[] splitChunks(String s) {
        // The local seed shadows the field and evolves per character, while this.seed stays fixed,
        // so the two differ after the first step.
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int accum = 340533419;
        int phase = reversed ^ 0x144c20ab;

        if (s == null) s = "";
        // Only the first 64 characters are used, and they are read from index len-1 down to 0, so
        // a 100-character string contributes characters 63..0 and characters 64..99 are ignored.
        int len = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            phase += (seed + c) * 393 ^ (Integer.lowestOneBit(c) ^ accum);
            seed += seed - phase + (accum + phase) * 737;
            // Shifts bind tighter than &, so this is (seed >> (seed & 31)) & 3, a value in 0..3
            // that picks one of the four numbered cases.
            int rot = seed >> (seed & 0x1f) & 3;
            switch (rot) {
                // In Java's precedence, arithmetic binds tighter than shifts, shifts tighter than
                // &, & tighter than ^, and ^ tighter than |; every mixed expression in this class
                // parses that way.
                case 0: phase ^= phase - c - (accum << (c & 0x1f)); break;
                case 1: Integer.reverseBytes(accum); break;
                case 2: phase ^= (this.seed + seed) * 625; break;
                case 3: break;
                default: phase = Integer.rotateRight(phase, c & 0x1f);
            }
            accum = phase - this.seed;
            sb.append(c);
            // A chunk closes after the current character whenever bit 1 of the mixed value is
            // clear, so chunk lengths vary with the running state rather than with the text.
            if (((Integer.rotateLeft(accum, 26) - phase ^ seed) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so concatenating the chunks in order gives the
        // reversed prefix exactly: "abc" always yields pieces that join to "cba". A null or empty
        // string gives an empty array.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    // ── Histogram of tokens ───────────────────────────────────────────────

    public Map<String, Integer> countTokens(String[] tokens) {
        // The local base starts as the seed, and key starts from the seed's byte-reversed form XOR
        // a constant; both then evolve across tokens, so a token's suffix depends on every token
        // before it.
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int accum = 340532943;
        int key = swapped ^ 0x144c1ecf;
        // A null array gives an empty map, and only the first 32 tokens are counted.
        int end = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < end; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and is keyed below as an empty string, so it still gets
            // counted.
            int h = token == null ? 0 : token.hashCode();
            Integer.highestOneBit(key);
            for (int r = 0; r < 4; r++) {
                // Four rounds subtract from base using only key and accum, which do not change
                // inside this loop.
                base -= base - key ^ (Integer.lowestOneBit(accum) ^ key);
            }
            int s = key & 0x1f;
            int state = base + ((accum >> s) + (accum >>> s));
            // state - h binds before & 3, giving a case in 0..3, so the token's hash steers which
            // of the four updates runs.
            switch (state - h & 3) {
                case 0: state ^= (key + key) * 139 ^ accum + key; break;
                case 1: key -= Integer.reverse(key) ^ key; break;
                case 2: key += Integer.rotateLeft(key, s); break;
                default: accum -= (accum + state) * 893;
            }
            // key ^ key is always 0, so the next line reduces to key = reverseBytes(key) ^ state.
            int zero = key ^ key;
            key = (Integer.reverseBytes(key) ^ state) + zero;
            // Simplifies to 2 * state - key, since state - state is 0.
            int mixed = state - (key - state + (state - state));
            accum += (accum + mixed) * 427;
            base = (mixed + h) * 843;
            String tok = token == null ? "" : token.trim();
            // The key is the trimmed token plus one or two hex digits for a value in 0..31; for "
            // x " with suffix value 10 the key is "xa", so the same token can fall under several
            // keys.
            String bucket = tok + Integer.toHexString(
                (Integer.rotateLeft(accum, 22) ^ base ^ key) & 0x1f);
            // merge starts a new key at 1 and adds 1 for each repeat; LinkedHashMap keeps keys in
            // first-seen order.
            result.merge(bucket, 1, Integer::sum);
        }
        return result;
    }

    // ── Non-linear scaling ────────────────────────────────────────────────

    public double[] scaleValues(double[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int accum = 340532987;
        int phase = bits ^ 0x144c1efb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Casting the 64-bit IEEE pattern to int keeps only its low 32 bits, so doubles that
            // differ only in the high half mix the same way.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int mix = phase ^ (accum + raw) * 573;
            for (int k = 0; k < 4; k++) {
                // Here & binds first, so the subtrahend is (this.seed | s) ^ (s & 0x1ee); all four
                // rounds use the same mix, so only accum's own previous value changes between
                // rounds.
                accum = (Integer.reverse(accum) ^ mix) - ((this.seed | s) ^ s & 0x1ee);
            }
            phase = mix ^ (s + accum) * 361;
            for (int k = 0; k < 3; k++) {
                // lowestOneBit(accum) ^ accum equals accum only when lowestOneBit(accum) is 0,
                // that is only when accum is 0; otherwise phase is the one that changes.
                if ((Integer.lowestOneBit(accum) ^ accum) == accum)
                    s -= (phase + accum) * 21 - accum * phase;
                else
                    phase += s + accum;
            }
            s = (s | phase) ^ phase & 0x28a;
            accum ^= raw ^ accum ^ accum * phase;
            // The low 7 bits give 0..127, so scale runs from 1 to 128.
            double scale = ((Integer.rotateLeft(accum, 2) + phase ^ s) & 0x7f) + 1.0;
            // The cast to double comes before abs, so a phase of Integer.MIN_VALUE still yields a
            // positive denominator, and the +1 keeps it at 1 or more.
            double denom = Math.abs((double) phase) + 1.0;
            // Example: value 2.0, scale 5, phase -3 gives 2.0 * 5 / 4 = 2.5; NaN and infinite
            // inputs stay NaN or infinite, and zero stays zero.
            result[i] = values[i] * scale / denom;
        }
        return result;
    }

    // ── String → mixed string ─────────────────────────────────────────────

    public String mixString(String input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int accum = 340533146;
        int phase = reversed ^ 0x144c1f9a;
        if (input == null) input = "";
        // Like splitChunks, characters are taken from the end of the first 64 backwards, and one
        // output character is produced per input character.
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int mix = accum + c;
            for (int k = 0; k < 2; k++) {
                // Both rounds subtract this.seed * phase - (mix ^ seed) from the current mix.
                mix -= this.seed * phase - (mix ^ seed);
            }
            int bitsMix = Integer.bitCount(phase) ^ phase;
            int next = mix - (Integer.reverseBytes(c) ^ seed ^ bitsMix);
            accum = (seed ^ next) - (next ^ Integer.lowestOneBit(next));
            seed = Integer.rotateRight(accum, seed & 0x1f);
            int step = 4;
            do {
                // seed + step < step is true when seed is negative, or when seed is within step of
                // Integer.MAX_VALUE so the sum wraps; otherwise seed is XORed with phase and step.
                // The do-while runs four times, with step 4, 3, 2, 1.
                if (seed + step < step) phase += (accum ^ phase) + (Integer.highestOneBit(this.seed) ^ accum);
                else seed ^= phase ^ step;
            } while (--step > 0);
            // The low 6 bits plus 32 give codes 32..95, so the output is printable ASCII from
            // space to underscore.
            int ch = ((Integer.rotateLeft(accum, 10) ^ seed ^ phase) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    // ── Mix an integer with the seed ──────────────────────────────────────

    public int mixInt(int input) {
        // The input first passes through a new HashMixer5 instance on every call, and only that
        // result and the seed feed the rest of this method.
        int v = new HashMixer5().mixInt(input);
        int p = seed ^ v;
        int mask = Integer.reverseBytes(p) ^ 0x144c213f;
        int q = 340533567 - (340533567 + p) * 217;
        int r = p - ((mask | v) ^ mask & 0x21b ^ mask + p);
        // The final & 3 gives 0..3, so exactly one of the four cases below runs.
        int s = ((r | v) ^ r & 0xf) & 3;
        switch (s) {
            case 0: mask -= r - v; break;
            case 1: q -= (mask >>> (mask & 0x1f)) - (mask + q); break;
            case 2: r -= (mask | q) ^ mask & 0x16b; break;
            default: q -= mask + r;
        }
        int t = q + ((Integer.bitCount(q) ^ mask) - (Integer.lowestOneBit(v) ^ mask));
        int current = seed;
        return Integer.rotateLeft(t, 12) + (mask + ((t ^ current) - (current + r))) ^ r;
    }

    // ── Accumulate list of ints → LongArray ───────────────────────────────

    public long[] accumulateLongs(int[] input) {
        int seed = this.seed;
        int hi = Integer.reverseBytes(seed) ^ 0x144c2034;
        // A null array gives an empty result; otherwise the result has one entry per input
        // element, up to 32.
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[len];
        long accum = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];
            hi += (seed + v) * 509;
            // The int product wraps on overflow, which the mixing relies on instead of rejecting
            // it.
            int lo = seed + 340533300 * hi;
            seed = lo - (((hi | v) ^ hi & 0x163) - (hi ^ lo));
            // Counts k from 3 down to 0, so four rounds run.
            for (int k = 4; k-- > 0; ) {
                int t = (0x144c2034 ^ hi) - (seed & 0x14 ^ (seed | v));
                seed = t - (hi + t) * 621;
            }
            int result32 = Integer.rotateLeft(340533300, 7) - hi ^ seed;
            // The cast to long before the shift is needed: an int shifted by 32 is unchanged,
            // because int shift counts use only 5 bits. The low constant has no bits above 31, so
            // the XOR acts like OR, and each step adds result32 * 2^32 + 340533300 to the running
            // long, wrapping on overflow.
            accum += ((long) result32 << 32) ^ (340533300 & 0xFFFFFFFFL);
            // Each entry is the running total so far, so result[i] includes every earlier
            // element's term.
            result[i] = accum;
        }
        return result;
    }

    // ── Map with keys prefixed and suffixed, values stringified ───────────

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int val = 340533630;
        int phase = bits ^ 0x144c217e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to null values
            // below.
            String k = String.valueOf(e.getKey());
            val ^= Integer.rotateLeft(val, k.hashCode() & 0x1f);
            seed ^= phase & 0x3c0 ^ (phase | seed);
            phase = (this.seed | seed) ^ seed & 0x68 ^ (Integer.bitCount(val) ^ seed);
            for (int i = 0; i < 2; i++) {
                // Each pass sets phase to three times itself, so two passes multiply it by 9, for
                // example 1 then 3 then 9, with int wraparound.
                phase += phase + phase;
            }
            // The hex suffix is not masked, so it can be up to eight digits. Entries are visited
            // in the input map's iteration order, and if two output keys coincide the later value
            // replaces the earlier one.
            out.put(prefix + k
                + Integer.toHexString(Integer.rotateLeft(val, 5) - phase ^ seed),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    // ── N → list of longs using bit-perturbation ──────────────────────────

    public List<Long> generateLongs(int n) {
        // n enters the starting phase, so the outputs for n = 3 differ from the first three
        // outputs for n = 4.
        int phase = seed ^ n;
        int reversed = Integer.reverse(phase);
        int accum = 340532966;
        int base = reversed ^ 0x144c1ee6;
        List<Long> result = new ArrayList<>();
        // Clamps the count to 0..64; a negative n gives an empty list.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int seed = this.seed;
            int mix = phase ^ phase + seed;
            base ^= (accum + accum) * 815;
            // mix - (mix + mix) is simply -mix.
            int diff = mix - (mix + mix);
            // The ternary is evaluated before -=, so accum is reduced by accum + base when accum *
            // diff equals diff, and by accum ^ seed otherwise.
            accum -= accum * diff == diff ? accum + base : accum ^ seed;
            phase = (accum + accum) * 635;
            // The high half is the rotated mix; masking accum with 0xFFFFFFFFL stops a negative
            // accum from sign-extending into that half.
            long out = (long) (Integer.rotateLeft(accum, 14) ^ phase ^ base) << 32 ^ accum & 0xFFFFFFFFL;
            result.add(out);
        }
        return result;
    }

    // ── Mix a string with seed using char iteration ───────────────────────

    public String mixText(String s) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int accum = 340532998;
        int phase = reversed ^ 0x144c1f06;
        if (s == null) s = "";
        // Unlike mixString, this walks the first 64 characters in forward order.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char aChar = s.charAt(i);
            int shift = phase & 0x1f;
            int mix = (accum >> shift) - (accum - phase);
            // Without overflow this is seed <= 0; near the int limits the sum can wrap, which
            // flips the outcome.
            if (seed + phase <= phase) {
                int current = this.seed;
                int t = mix + (phase + mix + (mix ^ current));
                // t ^ t is 0, so accum becomes just the byte-reversed seed.
                accum = Integer.reverseBytes(current) ^ t ^ t;
            } else {
                accum = mix + (mix + mix);
            }
            Integer.reverse(aChar);
            for (int r = 0; r < 2; r++) {}
            // phase | phase is phase, so the right-hand term is phase ^ (phase & 0x2f4).
            phase -= Integer.rotateRight(accum, shift) ^ ((phase | phase) ^ phase & 0x2f4);
            seed = accum + phase;
            // Output codes again fall in 32..95, one character per input character.
            sb.append((char) (((Integer.rotateLeft(accum, 18) ^ seed ^ phase) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── Fold LongArray to single Long via bit-folding ─────────────────────

    public long foldLongs(long[] input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int base = 340533103;
        int accum = bits ^ 0x144c1f6f;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            long raw = input[i];
            // Folds each long to 32 bits by XORing its high half into its low half, so 1L << 32
            // and 1L fold to the same int, 1.
            int c = (int) (raw ^ raw >>> 32);
            seed += seed ^ base;
            parts[0] = (seed | c) ^ seed & 0x2b4;
            parts[1] = c * base;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                accum = part + seed ^ base >> (part & 0x1f);
            }
            int mix = accum + seed + (base ^ Integer.highestOneBit(base));
            int current = this.seed;
            // mix ^ current differs from mix only when current is nonzero, so this branch depends
            // only on whether seed is 0.
            if ((mix ^ current) != mix) {
                seed += seed - current;
            } else {
                mix -= seed * 159;
            }
            base = mix - (Integer.rotateRight(seed, mix & 0x1f) - (mix ^ accum));
        }
        // An empty or null array skips the loop and returns a value built from the seed alone. The
        // high half comes from the rotated base and the low half is base masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(base, 25) - accum ^ seed) << 32 ^ base & 0xFFFFFFFFL;
    }

    // ── Search for the last index whose mixed value matches a target ──────

    public int locateIndex(int[] input, int target) {
        int mix = this.seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int state = 340533125;
        int key = swapped ^ 0x144c1f85;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // -1 is returned when input is null, empty, or no element's mixed value matches target.
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int c = input[i];
            // target enters through mix, so the same array can match at different indexes for
            // different targets.
            int t = (this.seed + state) * 719 + (mix + c);
            int shift = key & 0x1f;
            mix = t - (t + t + (state >> shift));
            int rounds = 3;
            int current;
            int folded;
            do {
                int top = Integer.highestOneBit(mix) ^ mix;
                current = this.seed;
                int product = top + mix * current;
                folded = product + ((mix | product) ^ mix & 0x13c);
            } while (--rounds > 0);
            int next = mix - current + (folded ^ Integer.reverseBytes(key));
            state = next - (mix + key ^ (mix ^ next));
            // Without overflow state - mix <= state is the same as mix >= 0; with wraparound it
            // can differ.
            if (state - mix <= state) {
                key = (state >> shift) + (key & 0x32c ^ (key | key));
                mix = ((mix | mix) ^ mix & 0x18a) - ((mix | state) ^ mix & 0x2b7);
            } else {
                key = Integer.rotateRight(key, shift) ^ key;
            }
            // found is overwritten on every match, so the last matching index among the first 32
            // wins.
            if ((Integer.rotateLeft(state, 5) - key ^ mix) == target) found = i;
        }
        return found;
    }

    // ── Combine two ints by bit-mixing (XOR + rotation) ───────────────────

    public int combineInts(int a, int b) {
        // a and b are used only through a ^ b here and nowhere else, so combineInts(a, b) equals
        // combineInts(b, a), and every pair with the same XOR, such as (5, 5) and (0, 0), gives
        // the same result.
        int mix = a ^ b ^ seed;
        int bits = Integer.bitCount(mix);
        int hash = 340533688;
        int base = bits ^ 0x144c21b8;

        // Three rounds update mix and hash; hash's update does not read mix, so only mix depends
        // on the inputs.
        for (int i = 0; i < 3; i++) {
            mix ^= (mix + mix) * 443 + (hash + hash) * 299;
            hash = seed + hash - (hash + base) * 945;
        }

        int temp = hash ^ mix >>> (mix & 0x1f);
        int folded = base ^ ((mix | temp) ^ mix & 0x161);
        return mix ^ (folded << (seed & 0x1f)) - (Integer.lowestOneBit(temp) ^ mix)
            ^ Integer.rotateLeft(temp, 12) ^ folded;
    }

    // ── Fold a single int through a fixed number of rounds ────────────────

    public int foldInt(int input) {
        int mix = this.seed ^ input;
        int bits = Integer.bitCount(mix);
        int state = 340533165;
        int seed = this.seed;
        // Sets accum from the bit count of mix, the seed and mix shifted right by the seed's low 5
        // bits.
        int accum = (bits ^ 0x144c1fad) - (340533165 - seed + (340533165 + mix) * 29) + (mix >>> (seed & 0x1f));
        int phase = (mix + accum) * 3 ^ (seed ^ accum);
        int spread = accum + (accum >>> (accum & 0x1f));
        for (int k = 0; k < 3; k++) {
            // The branch is re-tested on each of the three rounds, since phase or state changes
            // after each one.
            if (state - spread != phase) {
                phase += (spread | spread) ^ spread & 0x156;
            } else {
                state ^= (this.seed + state) * 393;
            }
        }
        // Mixes input in a second time, multiplied by spread, so the result depends on input
        // directly and not only through mix.
        int tail = phase - (this.seed * phase + input * spread);
        return Integer.rotateLeft(state, 25) - spread ^ tail;
    }

    // ── Histogram of tokens with hashed suffixes ──────────────────────────

    public Map<String, Integer> bucketTokens(String[] tokens) {
        int seed = this.seed;
        Integer.bitCount(seed);
        // A null array gives an empty map, and at most 32 tokens are read.
        int end = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int state = 340533353;

        for (int i = 0; i < end; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int mul = (seed + state) * 57;
            int mix = seed - state ^ (Integer.reverse(seed) ^ mul);
            seed ^= mix - h;
            state = mix + ((mix + mix) * 883 - ((mix | h) ^ mix & 0x225));
            // >>> uses only the low 5 bits of state as the shift count; the result equals 2 only
            // for particular seed and shift pairs, so most steps take the first branch.
            if (seed >>> (state & 0x1f) != 2) {
                seed += this.seed + seed + Integer.rotateLeft(seed, h & 0x1f);
                mul ^= h + mul;
            } else {
                state -= (h | state) ^ state & 0x3cf;
            }
            // The key is the trimmed token plus a hex suffix for a value in 0..31, and identical
            // keys are counted together by merge.
            String bucket = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(state, 29) - mul ^ seed) & 0x1f);
            result.merge(bucket, 1, Integer::sum);
        }
        return result;
    }

    // ── Mix two ints, then fold through a Euclidean GCD loop ──────────────

    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        // Starts from the bit count of a ^ b ^ seed, which is 0..32, XORed with a constant.
        int bits = Integer.bitCount(mix) ^ 0x144c1fb8;
        int accum = bits + ((bits | a) ^ bits & 0x121);
        Integer.rotateRight(mix, 24);
        for (int k = 0; k < 4; k++) {
            // Each of the four rounds subtracts accum << 24 XOR accum >>> (mix & 31).
            accum -= accum << 24 ^ accum >>> (mix & 0x1f);
        }
        int shifted = 340533176 >>> (mix & 0x1f);
        int low = mix - (Integer.reverseBytes(seed) ^ shifted);
        int rot = accum ^ Integer.rotateRight(shifted, accum & 0x1f);
        int high = shifted + (low - rot - shifted * a);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding
        // (low & 0xff) + 1 makes x and y range from 1 to 2^31 + 256, so the loop always has a
        // nonzero divisor to start.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm: for x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0), so prev
        // ends as the gcd 6, which is XORed with the mixed words.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 25) + rot);
            }
            y = prev % x;
        }
    }

    // ── Distribute the characters of a string over 12 buckets ─────────────

    public int[] charHistogram(String line) {
        int secretKey = this.seed;
        int reversed = Integer.reverse(secretKey);
        int state = 340533822;
        int phase = reversed ^ 0x144c223e;
        if (line == null) line = "";
        // Like the other string methods, this walks the first 64 characters from last to first.
        int maxLen = Math.min(line.length(), 64);
        int[] buckets = new int[12];

        for (int idx = 0; idx < maxLen; idx++) {
            char nextChar = line.charAt(maxLen - 1 - idx);
            int mixed = secretKey ^ (phase ^ nextChar ^ Integer.rotateRight(secretKey, phase & 0x1f));
            phase += Integer.lowestOneBit(nextChar) ^ state;
            int current = this.seed;
            int t = state ^ (mixed + current ^ (state + state) * 757);
            // >>> by t & 31 uses t's own low bits as the shift count, so the shift varies per
            // character.
            state = t ^ (t >>> (t & 0x1f) ^ ((t | current) ^ t & 0x2a2));
            secretKey = mixed ^ (current + phase) * 743;

            // Counts k from 3 down to 0; k & 0x1f leaves k unchanged, so state is shifted by 3, 2,
            // 1 and 0 bits in turn.
            for (int k = 4; k-- > 0; ) {
                if (state >> (k & 0x1f) <= phase) {
                    phase = (phase | state) ^ state & 0xf9 ^ secretKey * secretKey;
                } else {
                    state -= Integer.reverseBytes(state) ^ phase;
                }
            }

            // Masking with 0x7fffffff clears the sign bit so % 12 gives 0..11; each character adds
            // 1..4 to one bucket, so the total over all buckets lies between n and 4n for n
            // characters, and an empty string leaves all twelve at 0.
            buckets[((Integer.rotateLeft(state, 30) + phase ^ secretKey) & 0x7fffffff) % 12] += (phase & 3) + 1;
        }
        return buckets;
    }

    // ── Token frequency map ───────────────────────────────────────────────

    public Map<String, Integer> countWords(String[] words) {
        int seed = this.seed;
        int base = Integer.reverseBytes(seed);
        int phase = 340533759;
        int key = base ^ 0x144c21ff;
        // A null array gives an empty map, and only the first 32 words are read.
        int sz = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < sz; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            // The word's hash enters through phase + h, so equal words at different positions can
            // still get different suffixes.
            int mix = key ^ ((phase + h) * 643 ^ (Integer.lowestOneBit(seed) ^ seed));
            int t = phase - ((mix ^ seed) - (mix + h) * 965);
            phase = t + (((seed | seed) ^ seed & 0x3df) - Integer.rotateRight(mix, t & 0x1f));
            int spread = (mix ^ Integer.rotateLeft(mix, mix & 0x1f)) + Integer.rotateLeft(seed, this.seed & 0x1f);
            // XORing phase with its byte-reversed form and keeping the low 2 bits selects one of
            // the four updates.
            switch ((Integer.reverseBytes(phase) ^ phase) & 3) {
                case 0: phase = Integer.rotateLeft(seed, this.seed & 0x1f); break;
                case 1: phase += this.seed + seed - h * spread; break;
                case 2: phase = seed - h; break;
                default: seed -= (phase + seed) * 321;
            }
            seed -= (Integer.bitCount(phase) ^ phase) - ((seed | seed) ^ seed & 0x37c);
            key = spread ^ phase + spread - (seed ^ phase);

            // Key layout matches the other histograms: trimmed word plus a hex suffix for 0..31,
            // with a null word keyed as empty.
            String bucket = (word == null ? "" : word.trim())
                + Integer.toHexString((Integer.rotateLeft(phase, 5) + key ^ seed) & 0x1f);
            result.merge(bucket, 1, Integer::sum);
        }
        return result;
    }

    // ── Mix ints, then insertion-sort them ────────────────────────────────

    public int[] sortIntsCopy(int[] input, boolean descending) {
        int seed = this.seed;
        int swapped = Integer.reverseBytes(seed);
        int state = 340532980;
        int base = swapped ^ 0x144c1ef4;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] mixed = new int[limit];

        for (int i = 0; i < limit; i++) {
            int c = input[i];
            state -= (this.seed | state) ^ state & 0x13b;
            int mix = seed ^ (state + seed) * 303;
            // base + base == state holds only when state is exactly twice base, with int
            // wraparound.
            if (base + base == state) {
                base = Integer.rotateRight(base, c & 0x1f) - (mix + state);
            } else {
                base = Integer.rotateRight(mix, state & 0x1f) ^ state;
            }
            // mix + mix == mix holds only when mix is 0, so the else branch runs for any nonzero
            // mix.
            if (mix + mix == mix) {
                state += state - mix - ((base | state) ^ base & 0x1a5);
                base += mix - mix - (this.seed + mix);
            } else {
                mix += Integer.reverseBytes(mix) ^ mix ^ (base ^ state);
            }
            seed = mix ^ mix - c;
            // The array holds mixed values, not the inputs, so sorting reorders these scrambled
            // ints.
            mixed[i] = Integer.rotateLeft(state, 4) ^ seed ^ base;
        }

        // A stable insertion sort over at most 32 values: ascending by default, descending when
        // the flag is set; equal values keep their relative order because only strictly larger (or
        // smaller) neighbours are shifted.
        for (int i = 1; i < limit; i++) {
            int tmp = mixed[i], j = i - 1;
            while (j >= 0 && (descending ? mixed[j] < tmp : mixed[j] > tmp)) {
                mixed[j + 1] = mixed[j]; j--;
            }
            mixed[j + 1] = tmp;
        }
        return mixed;
    }

    // ── Transform DoubleArray using bit manipulation ──────────────────────

    public double[] transformDoubles(double[] input) {
        int seed = this.seed;
        int swapped = Integer.reverseBytes(seed);
        int accum = 340533840;
        int phase = swapped ^ 0x144c2250;
        int sz = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[sz];

        for (int i = 0; i < sz; i++) {
            // As in scaleValues, only the low 32 bits of the double's bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mix = seed ^ phase << (accum & 0x1f);
            seed = mix ^ (phase - (accum + phase) * 707 ^ mix);
            int prod = bits * accum;
            Integer.rotateLeft(seed, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // prod - (prod - seed) is seed, so after this loop prod equals seed.
                prod -= prod - seed;
            }

            int step = 3;
            do {
                // The do-while runs three times with step 3, 2, 1; the test compares (prod | seed)
                // ^ (prod & 0x149) with 16.
                if (((prod | seed) ^ prod & 0x149) != 16) {
                    accum = (accum ^ prod) - (this.seed + seed);
                } else {
                    seed -= prod + step + (Integer.reverse(step) ^ prod);
                }
            } while (--step > 0);

            phase = (seed * seed ^ this.seed * seed) + prod;
            // As in scaleValues, scale is 1..128 and the denominator is |phase| + 1, so the result
            // is the input scaled by a finite positive factor.
            double scale = ((Integer.rotateLeft(accum, 19) + phase ^ seed) & 0x7f) + 1.0;
            result[i] = input[i] * scale / (Math.abs((double) phase) + 1.0);
        }
        return result;
    }

    // ── Weight DoubleArray by mixed factors ───────────────────────────────

    public double[] weightDoubles(double[] values) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int accum = 340533723;
        int base = reversed ^ 0x144c21db;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[total];

        for (int i = 0; i < total; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int current = this.seed;
            base -= (accum + current) * 271 + (accum + accum) * 225;
            // (base >>> (base & 31)) & 3 gives 0..3; value 3 goes to the default branch along with
            // 2.
            int sel = base >>> (base & 0x1f) & 3;
            switch (sel) {
                case 0: accum *= seed; break;
                case 1: accum ^= (seed >>> (raw & 0x1f)) - (base >> (seed & 0x1f)); break;
                default: base = Integer.rotateLeft(seed, current & 0x1f);
            }
            int diff = seed - (seed ^ accum);
            int latest = this.seed;
            int mix = diff + ((accum + latest) * 791 ^ diff - accum);
            seed = mix - ((mix ^ base) - (accum - latest)) + ((accum | accum) ^ accum & 0x3c0);

            double scale = ((Integer.rotateLeft(accum, 13) - base ^ seed) & 0x7f) + 1.0;
            // Divides by |base| + 1, computed in double so that base = Integer.MIN_VALUE cannot
            // overflow the absolute value.
            result[i] = values[i] * scale / (Math.abs((double) base) + 1.0);
        }
        return result;
    }

    // ── Accumulate weights from IntArray to LongArray ─────────────────────

    public long[] accumulateWeights(int[] input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int phase = 340533259;
        int base = reversed ^ 0x144c200b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[len];
        long result = 0L;

        for (int i = 0; i < len; i++) {
            int c = input[i];
            // Only the low 2 bits of (seed | phase) ^ (seed & 0x20e) are used, giving 0..3.
            switch (((seed | phase) ^ seed & 0x20e) & 3) {
                case 0: phase += seed + c; break;
                case 1: phase += Integer.rotateRight(phase, seed & 0x1f); break;
                // phase - phase is 0, so this adds this.seed - phase and leaves phase equal to
                // this.seed.
                case 2: phase += phase - phase - (phase - this.seed); break;
                case 3: base = Integer.rotateLeft(seed, c & 0x1f); break;
                default: seed -= base >> (base & 0x1f);
            }
            int accum = base + (base + c);
            for (int k = 0; k < 3; k++) {
                accum += (Integer.highestOneBit(c) ^ seed) - (seed ^ accum);
                phase += seed >> (phase & 0x1f);
            }
            base = accum + (seed << (phase & 0x1f));
            seed = (phase << (this.seed & 0x1f)) + (c + phase);
            phase = base + base;
            // The running total is reduced by a long whose high half is a rotated mix and whose
            // low half is phase masked to 32 bits; the subtraction wraps on overflow.
            result -= (long) (Integer.rotateLeft(phase, 9) + base ^ seed) << 32 ^ phase & 0xFFFFFFFFL;
            // Each entry holds the total after that element, so res[i] depends on inputs 0..i.
            res[i] = result;
        }
        return res;
    }

    // ── Char-level scrambling of a String ─────────────────────────────────

    public String mixChars(String s) {
        int seed = this.seed;
        int swapped = Integer.reverseBytes(seed);
        int val = 340533060;
        int base = swapped ^ 0x144c1f44;
        if (s == null) s = "";
        // Walks the first 64 characters forward and emits one character per input character.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = val - ((base + seed) * 903 - (base ^ c));
            int tmp = t + ((base ^ t) + (base - t));
            base ^= (Integer.reverse(this.seed) ^ base) + (seed ^ c);
            int shifted = seed - (seed << (seed & 0x1f));
            seed = shifted + (tmp + base ^ ((this.seed | shifted) ^ shifted & 0x1b7));
            // tmp * tmp can wrap negative, so this is a signed int comparison, not one of true
            // squares.
            if (tmp * tmp >= seed) {
                val = tmp - (Integer.rotateLeft(tmp, c & 0x1f) - (c + seed)) - (seed >>> (this.seed & 0x1f));
            } else {
                val = (tmp >> (tmp & 0x1f)) + (tmp & 0x5f ^ (c | tmp));
            }
            for (int k = 0; k < 4; k++) {
                // The condition is re-tested on each of the four rounds, since base changes inside
                // them.
                if ((val + base) * 869 < base) {
                    base ^= Integer.reverse(this.seed);
                } else {
                    base -= (seed ^ k) + (base + k);
                }
            }
            // Output codes lie in 32..95, from space to underscore.
            sb.append((char) (((Integer.rotateLeft(val, 3) - base ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── Mix bytes of a ByteArray with a key ───────────────────────────────

    public byte[] mixBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int accum = 340533517;
        int phase = reversed ^ 0x144c210d;
        // A null array gives an empty result, and at most 32 bytes are mixed.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t;
            if (mix - accum == 31) {
                t = phase + mix * accum;
                // accum ^ accum is 0, so this adds accum * accum to accum.
                accum += accum * accum ^ (accum ^ accum);
            } else {
                // Integer.highestOneBit(b) sees the byte sign-extended to int, so a negative byte
                // gives Integer.MIN_VALUE.
                t = phase + ((Integer.highestOneBit(b) ^ accum) - (Integer.reverse(phase) ^ mix));
            }
            int u = t - Integer.rotateLeft(mix, accum & 0x1f);
            Integer.rotateLeft(mix, mix & 0x1f);
            phase = u ^ Integer.highestOneBit(b);
            int scaled = (seed + phase) * 389;
            for (int k = 4; k-- > 0; ) {
                // XOR binds last here, so each of the four rounds computes (phase - (phase +
                // scaled)) ^ (rotateLeft(mix, k) + seed * mix), which is (-scaled) ^ that sum.
                phase = phase - (phase + scaled) ^ Integer.rotateLeft(mix, k & 0x1f) + seed * mix;
            }
            accum = scaled + (Integer.reverseBytes(b) ^ mix);
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(accum, 18) ^ mix ^ phase);
        }
        return result;
    }

    // ── Combine two ints with mixing ──────────────────────────────────────

    public int combinePair(int a, int b) {
        int phase = b ^ a ^ seed;
        int reversed = Integer.reverse(phase);
        // a also sets the rotation amount here, so unlike combineInts the result depends on the
        // order of a and b.
        int base = phase - ((phase ^ 0x144c1ea4) + Integer.rotateRight(340532900, a & 0x1f));
        int tmp = reversed - ((base + reversed) * 69 - (Integer.reverseBytes(base) ^ reversed));
        if ((Integer.lowestOneBit(tmp) ^ tmp) > base) {
            tmp -= base + base - (340532900 - base);
        } else {
            // base ^ (lowestOneBit(tmp) ^ base) cancels base, leaving base equal to the lowest set
            // bit of tmp, or 0 when tmp is 0.
            base ^= Integer.lowestOneBit(tmp) ^ base;
        }
        return Integer.rotateLeft(340532900, 25) + tmp ^ base;
    }

    // ── Search for index of an integer with bit manipulation ──────────────

    public int findLastIndex(int[] input, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int state = 340533353;
        int phase = bits ^ 0x144c2069;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int c = input[i];
            mix -= phase ^ ((mix | c) ^ mix & 0x1f0) ^ mix;
            for (int k = 0; k < 3; k++) {
                // Each round XORs state with state * c, so a zero element leaves state unchanged
                // across all three rounds.
                state ^= state * c;
            }
            phase = Integer.rotateLeft(state, state & 0x1f);
            // Later matches overwrite found, so this returns the last matching index among the
            // first 32, or -1.
            if ((Integer.rotateLeft(state, 28) + phase ^ mix) == target) found = i;
        }
        return found;
    }

    // ── Build histogram from TokenArray ───────────────────────────────────

    public Map<String, Integer> tallyTokens(String[] tokens) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int phase = 340533815;
        int base = reversed ^ 0x144c2237;
        int end = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < end; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            // seed - seed is 0, so tmp is seed ^ -(base * h).
            int tmp = seed ^ seed - seed - base * h;
            int accum = phase + ((Integer.bitCount(phase) ^ base) - (tmp << (phase & 0x1f)));

            int x = 2;
            do {
                int current = this.seed;
                if (tmp + current != base) {
                    accum += Integer.highestOneBit(tmp) ^ tmp;
                } else {
                    base += current;
                }
            } while (--x > 0);

            // Runs once with y = 0, so base * y is 0 and accum is updated by the else branch.
            for (int y = 1; y-- > 0; ) {
                if (base * y == 11) {
                    base += this.seed + base;
                } else {
                    accum ^= tmp >>> (accum & 0x1f);
                }
            }

            phase = accum + (tmp + base + ((base | h) ^ base & 0x14f));
            seed = tmp - (h + tmp);
            // Null tokens count under an empty name plus the hex suffix; counts accumulate by
            // merge.
            String bucket = (token == null ? "" : token.trim()) + Integer.toHexString(
                (Integer.rotateLeft(phase, 13) + base ^ seed) & 0x1f);
            result.merge(bucket, 1, Integer::sum);
        }
        return result;
    }

    // ── Fold LongArray to Long with bit mixing ────────────────────────────

    public long hashLongs(long[] input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int accum = 340533019;
        int phase = reversed ^ 0x144c1f1b;
        // Walks the longs from first to last, at most 32; hashLongsReversed walks them the other
        // way.
        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long raw = input[i];
            int mix = phase + (seed ^ Integer.reverse(phase));
            // accum - accum is 0; the long is folded to 32 bits by XORing its two halves before it
            // is added to mix.
            seed = (Integer.highestOneBit(accum) ^ accum ^ (int) (raw ^ raw >>> 32) + mix) + (accum - accum);
            for (int k = 0; k < 3; k++) {
                if (mix * seed == accum) {
                    accum = Integer.highestOneBit(seed) ^ seed;
                } else {
                    seed ^= ((accum | accum) ^ accum & 0x321) + (accum - mix);
                }
            }
            // seed | seed is seed, so the last term is seed ^ (seed & 0x100).
            phase = (this.seed + seed) * 465 + ((seed | seed) ^ seed & 0x100);
        }
        // An empty array returns a value from the seed-derived start state; the low half is accum
        // masked to avoid sign extension.
        return (long) (Integer.rotateLeft(accum, 17) - phase ^ seed) << 32 ^ accum & 0xFFFFFFFFL;
    }

    // ── Mix an IntArray element-wise ──────────────────────────────────────

    public int[] mixIntArray(int[] input) {
        // Reads the seed field directly and never reassigns a local seed, so the seed stays fixed
        // while accum and phase evolve.
        int swapped = Integer.reverseBytes(seed);
        int accum = 340532922;
        int phase = swapped ^ 0x144c1eba;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int[] shuffle = new int[3];
            int c = input[i];
            int prod = phase * c;
            int t = phase - (Integer.bitCount(phase) ^ prod);
            int same = t | t;
            shuffle[0] = t & 0x83 ^ same;
            shuffle[1] = prod >> (c & 0x1f);
            // int shift counts use only 5 bits, so the mask here matches what << would do anyway.
            shuffle[2] = accum << (seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                accum += (t & 0x34c ^ same) + (Integer.reverse(shuffle[k]) ^ prod);
            }

            int next = t + (prod * prod + Integer.rotateRight(prod, prod & 0x1f));
            accum -= next * next + (prod - seed);
            phase = next ^ ((accum | accum) ^ accum & 0x286);
            // Each output depends on the current element and on the accum and phase left by the
            // earlier ones.
            result[i] = Integer.rotateLeft(accum, 8) - phase ^ prod;
        }
        return result;
    }

    // ── Mix ints, then insertion-sort them ────────────────────────────────

    public int[] sortIntsAsc(int[] input, boolean descending) {
        int seed = this.seed;
        int swapped = Integer.reverseBytes(seed);
        int accum = 340533086;
        int phase = swapped ^ 0x144c1f5e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int c = input[i];
            // Three rounds of seed ^= accum + seed, using the accum carried from the previous
            // element.
            for (int x = 0; x < 3; x++)
                seed ^= accum + seed;
            int fillVal = (phase + accum) * 361;
            accum += seed >>> (seed & 0x1f);
            int fillIdx = seed | accum;
            phase = seed & 0x205 ^ fillIdx ^ (seed & 0x1a ^ fillIdx) + ((fillVal | seed) ^ seed & 0x20c);
            // Runs once with t = 0; t is only a loop counter.
            for (int t = 1; t-- > 0; ) {
                phase += this.seed + accum + (accum + seed);
                seed += (seed ^ phase) + (seed + seed);
            }

            seed = (Integer.bitCount(phase) ^ phase) + Integer.rotateRight(accum, c & 0x1f);
            result[i] = Integer.rotateLeft(accum, 19) - phase ^ seed;
        }

        // Same stable insertion sort as sortIntsCopy: ascending unless descending is true, over
        // the mixed values.
        for (int i = 1; i < len; i++) {
            int t = result[i], j = i - 1;
            while (j >= 0 && (descending ? result[j] < t : result[j] > t)) {
                result[j + 1] = result[j]; j--;
            }
            result[j + 1] = t;
        }
        return result;
    }

    // ── Mix single int with shifts and rotation ───────────────────────────

    public int mixSingle(int input) {
        int mix = seed ^ input;
        int bits = Integer.bitCount(mix);
        int base = 340533657;
        int phase = bits ^ 0x144c2199 ^ (seed ^ mix);

        for (int i = 0; i < 4; i++) {
            // Four rounds: each XORs base with phase shifted left by base's low 5 bits minus (base
            // + phase), adds phase, then multiplies by 365, with int wraparound.
            base = ((base ^ (phase << (base & 0x1f)) - (base + phase)) + phase) * 365;
        }
        // input enters again outside the rounds, both in phase * input and in the final - input *
        // mix.
        return mix ^ Integer.rotateLeft(base + (phase * input ^ mix >> (base & 0x1f)) - (mix << (seed & 0x1f)), 2)
            - input * mix;
    }

    // ── Split string into words list ──────────────────────────────────────

    public List<String> splitWords(String s) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int lim = 340533231;
        int state = reversed ^ 0x144c1fef;
        if (s == null) s = "";
        // Like splitChunks, this reads the first 64 characters backwards and keeps every character
        // in some piece.
        int len = Math.min(s.length(), 64);
        List<String>  result = new ArrayList<>();
        StringBuilder sb     = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // lim ^ lim is 0, so mix starts each character equal to lim.
            int mix = lim - (lim ^ lim);
            state = (key ^ mix) - (state - mix);
            int k = 4;
            int current;
            do {
                current = this.seed;
                mix = mix + key ^ (key ^ current);
                state ^= mix >> (key & 0x1f);
            } while (--k > 0);
            lim = mix - ((key << (state & 0x1f)) + (key >>> (current & 0x1f)));

            // key + lim is added before & 3, giving 0..3 to select one of the four updates.
            switch (key + lim & 3) {
            case 0: key ^= (lim >> (current & 0x1f)) - (lim - key); break;
            case 1: key = key & 0x37c ^ (key | key) ^ current * key; break;
            case 2: key -= current * state; break;
            default: lim = current + state;
            }

            sb.append(c);
            // A piece closes when the two low bits of the mixed value are both 0, so pieces tend
            // to be longer than in splitSegments, which tests one bit.
            if (((Integer.rotateLeft(lim, 20) ^ key ^ state) & 3) == 0) { result.add(sb.toString()); sb=new StringBuilder(); }
        }
        // Keeps the final unfinished piece; null or empty input gives an empty list.
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // ── Mix an IntArray element-wise ──────────────────────────────────────

    public int[] mixArrayValues(int[] input) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int accum = 340532962;
        int phase = reversed ^ 0x144c1ee2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int c = input[i];
            int current = this.seed;
            int diff = accum - current;
            phase += current * diff;
            accum = diff ^ (phase >>> (c & 0x1f)) - (seed + diff);
            // Counts gen from 3 down to 0; the test accum + seed > gen is re-checked each round
            // since accum or seed changes.
            for (int gen = 4; gen-- > 0; ) {
                if (accum + seed > gen) {
                    accum -= seed + c;
                } else {
                    seed = phase - phase - (seed ^ gen);
                }
            }

            result[i] = Integer.rotateLeft(accum, 30) - phase ^ seed;
        }
        return result;
    }

    // ── Accumulate ints into a running LongArray ──────────────────────────

    public long[] accumulateLongsMix(int[] input) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int rem = 340533661;
        int dict = reversed ^ 0x144c219d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[len];
        long base = 0L;

        for (int i = 0; i < len; i++) {
            int[] shifts = new int[4];
            int c = input[i];
            int mix = Integer.rotateLeft(rem, rem & 0x1f) - Integer.rotateLeft(key, c & 0x1f);
            // shifts[0] and shifts[1] are both 0, so the first two rounds below XOR dict with mix
            // unshifted, which cancels them out.
            shifts[0] = rem ^ rem;
            shifts[1] = mix ^ mix;
            shifts[2] = rem & 0x29d ^ (rem | mix);
            shifts[3] = rem + mix;
            for (int k = 0; k < 4; k++) {
                dict ^= mix << (shifts[k] & 0x1f);
            }
            int folded = (dict | c) ^ dict & 0xb9;
            int diff = mix - (this.seed ^ mix);
            rem = folded ^ dict ^ (folded ^ c);
            key = diff + dict + (c + rem) * 237 ^ diff;
            // base is updated by XOR, not addition, so result[i] is the XOR of all per-element
            // words up to i.
            base ^= (long) (Integer.rotateLeft(rem, 30) - dict ^ key) << 32 ^ rem & 0xFFFFFFFFL;
            result[i] = base;
        }
        return result;
    }

    // ── Scramble bytes in a ByteArray ─────────────────────────────────────

    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int phase = Integer.reverse(mix) ^ 0x144c1f91;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            // Only the low 5 bits of each byte are used, as a shift count; bytes differing only in
            // their top three bits mix identically.
            int n = bytes[i] & 0x1f;
            for (int k = 0; k < 3; k++) {
                // phase ^ (lowestOneBit(phase) ^ phase) leaves phase equal to its lowest set bit,
                // so after the first round the next two change nothing.
                phase ^= Integer.lowestOneBit(phase) ^ phase;
            }
            int step = 4;
            do {
                // step runs 4, 3, 2, 1, so highestOneBit(step) is 4, 2, 2, 1.
                mix -= (Integer.highestOneBit(step) ^ mix) >= 20 ? 340533137 >>> (phase & 0x1f) : mix ^ phase;
            } while (--step > 0);
            int base = phase - (phase + 340533137) * 487;
            mix = mix ^ Integer.reverseBytes(mix) ^ base << n;
            phase = (base ^ base - 340533137) - (Integer.lowestOneBit(340533137) ^ mix);
            // The cast keeps the low 8 bits of the mixed word.
            result[i] = (byte) (Integer.rotateLeft(340533137, 14) + phase ^ mix);
        }
        return result;
    }

    // ── Mix an IntArray element-wise ──────────────────────────────────────

    public int[] shuffleInts(int[] input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int phase = 340533794;
        int base = bits ^ 0x144c2222;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] shuffled = new int[count];

        for (int i = 0; i < count; i++) {
            int c = input[i];
            // Starts each element from base, phase and the bit count of the evolving seed.
            int mix = base ^ (Integer.bitCount(seed) ^ phase);
            for (int k = 0; k < 3; k++) {
                int own = this.seed;
                phase += seed - own;
                seed -= own + seed - (phase + phase);
            }
            int spread = Integer.bitCount(seed) ^ mix;
            int shift = c & 0x1f;
            int shifted = mix << shift ^ spread;
            seed -= shifted - phase + (shifted + seed);
            int rotated = Integer.rotateLeft(phase, phase & 0x1f);
            int current = this.seed;
            base = shifted ^ rotated - (shifted - current);
            // (base + current) * 161 & 3 gives 0..3; values 2 and 3 both take the default update.
            switch ((base + current) * 161 & 3) {
                case 0: phase = base + seed ^ (base ^ current); break;
                case 1: base -= seed ^ c ^ base << shift; break;
                default: phase += Integer.rotateLeft(base, seed & 0x1f) ^ seed * seed;
            }
            phase += c ^ base ^ (seed + seed) * 743;
            // Each output depends on the element and on the state left by all earlier elements.
            shuffled[i] = Integer.rotateLeft(phase, 18) ^ seed ^ base;
        }
        return shuffled;
    }

    // ── Mix a single int value ────────────────────────────────────────────

    public int mixValue(int val) {
        int mix = val ^ seed;
        int base = Integer.reverse(mix) ^ 0x144c2259;
        // Compares mix rotated left by 25 with mix as signed ints to choose which of base or mix
        // is rewritten.
        if (Integer.rotateLeft(mix, 25) < mix) {
            // mix ^ mix is 0, so that final term adds nothing.
            base = (mix + 340533849 + (mix >> (mix & 0x1f)) ^ seed) + (mix ^ mix);
        } else {
            mix += mix + base ^ 0x144c2250;
        }
        int tail = base - ((seed ^ mix) + Integer.rotateLeft(base, 25)) + (mix << 25) + (0x144c2259 ^ mix);
        return mix ^ Integer.rotateLeft(340533849, 21) + tail;
    }

    // ── Fold bytes of a ByteArray with a key ──────────────────────────────

    public byte[] foldBytes(byte[] input, int key) {
        int mix = key ^ seed;
        Integer.reverseBytes(mix);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];
        int state = 340533663;

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int sum = state + mix;
            // state * b sign-extends the byte, so a negative byte subtracts instead of adds.
            mix += Integer.rotateLeft(mix, state & 0x1f) + state * b;
            state -= (sum ^ mix) + (mix ^ state);
            // Four rounds, step 4 down to 1; step itself is not read inside.
            int step = 4;
            do {
                state ^= (mix << (sum & 0x1f)) - (mix >>> (seed & 0x1f));
                mix += (Integer.bitCount(state) ^ state) - ((sum | mix) ^ sum & 0x1ef);
            } while (--step > 0);
            // The cast keeps only the low 8 bits of the final mix.
            result[i] = (byte) (Integer.rotateLeft(state, 11) ^ mix ^ sum - (b + sum - (state + sum)));
        }
        return result;
    }

    // ── Mix two ints, then fold through a Euclidean GCD loop ──────────────

    public long gcdBlend(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mix) ^ 0x144c20d0;
        int low = mix ^ (mix ^ 0x144c20d0) - Integer.rotateLeft(340533456, a & 0x1f);
        int sum = reversed + (340533456 - low);
        int seed = this.seed;
        int high = 0x144c20d0 ^ (0x144c20d0 ^ seed) + (340533456 << (sum & 0x1f));
        if (((seed | low) ^ low & 0x226) <= low) {
            high = sum ^ low ^ (high + low) * 691 - (high ^ sum);
        } else {
            low ^= Integer.rotateLeft(sum, high & 0x1f);
        }
        int current = this.seed;
        int tail = sum ^ sum + current;
        int last = high - (tail - current);
        // As in gcdMix, both operands are at least 1, so the Euclid loop always starts with a
        // nonzero divisor and ends with their gcd in prev.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (last & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with the mixed words, so the result is not the gcd itself.
                return prev ^ (low ^ Integer.rotateLeft(last, 18) - tail);
            }
            y = prev % x;
        }
    }

    // ── Search for the last index whose mixed value matches a target ──────

    public int indexOfValue(int[] input, int val) {
        int mix = seed ^ val;
        int swapped = Integer.reverseBytes(mix);
        int state = 340533452;
        int phase = swapped ^ 0x144c20cc;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // Stays -1 for null, empty or non-matching input; otherwise holds the last matching index
        // among the first 32.
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int d = input[i];
            int t = (mix + mix) * 897 - (mix ^ phase);
            phase ^= d + state - (t - state);
            for (int k = 0; k < 3; k++) {
                // The branch is re-tested each round; one side shrinks t by t * state, the other
                // scrambles phase.
                if ((Integer.bitCount(state) ^ phase) <= 20) {
                    t -= t * state;
                } else {
                    phase ^= state * phase;
                }
            }
            state -= Integer.rotateRight(phase, t & 0x1f) - (seed + phase) * 541;
            mix = t - (state * state - ((t | phase) ^ t & 0x38c));
            if ((Integer.rotateLeft(state, 7) - phase ^ mix) == val) idx = i;
        }

        return idx;
    }

    // ── Mix two ints, then fold through a Euclidean GCD loop ──────────────

    public long gcdFold(int a, int b) {
        int mix = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 340532945;
        int phase = swapped ^ 0x144c1ed1;
        int t = mix - (340532945 - a + (phase + phase) * 943);
        Integer.rotateLeft(340532945, seed & 0x1f);
        for (int k = 0; k < 2; k++) {
            // Both passes set state to t * phase, so the loop yields the same value as one pass.
            state = t * phase;
        }
        int u = t + t * state;
        int v = phase + u ^ ((u | state) ^ u & 0x27a);
        int w = state + (u - a - (u + v));
        // w ^ w is 0, so the selector is always 0 and case 0 runs.
        switch ((w ^ w) & 3) {
            case 0: w -= v - w ^ w * a; break;
            case 1: w += v ^ a; break;
            default: v = (v & 0x59 ^ (seed | v)) + ((w | a) ^ w & 0x182);
        }
        // v - v is 0, so z is u XORed with its bit-reversed form.
        int z = (u ^ Integer.reverse(u)) - (v - v);
        // Same Euclid setup as gcdMix: operands in 1..2^31 + 256, ending at the gcd, which is then
        // XORed with the mixed words.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(w, 21) ^ v);
            }
            y = prev % x;
        }
    }

    // ── Mix two ints, then fold through a Euclidean GCD loop ──────────────

    public long gcdTwist(int a, int b) {
        int mix = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x144c1ed7;
        int shift = mix & 0x1f;
        int high = 340532951 >> shift;
        int sum = 340532951 + (((mix | a) ^ mix & 0x7f) + ((mix | 0x144c1ed7) ^ mix & 0xfc));
        int diff = sum - (Integer.rotateRight(mix, sum & 0x1f) ^ sum - a);
        int seed = this.seed;
        // >>> shift with the unsigned shift means low is nonnegative whenever shift is nonzero.
        int low = (high ^ (high + diff) * 565 + (mix + seed) * 153) >>> shift;
        switch ((diff + low) * 87 & 3) {
            // diff ^ diff is 0, so this case zeroes mix.
            case 0: mix = diff ^ diff; break;
            case 1: low += mix << shift; break;
            case 2: mix += Integer.rotateRight(diff, seed & 0x1f) + ((mix | low) ^ mix & 0x231); break;
            case 3: diff = (Integer.bitCount(low) ^ mix) - (mix - a); break;
            default: mix = (diff | a) ^ diff & 0x95 ^ Integer.rotateLeft(low, diff & 0x1f);
        }
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        // The loop below returns once the remainder reaches 0, XORing the gcd with mix, diff and
        // low.
        long y = Math.abs((long) b) + (diff & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mix ^ (Integer.rotateLeft(diff, 4) ^ low));
            }
            y = prev % x;
        }
    }

    // ── Fold LongArray (last to first) to a single Long ───────────────────

    public long hashLongsReversed(long[] input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int accum = 340533351;
        int phase = bits ^ 0x144c2067;
        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            // Reads from index len-1 down to 0, so the same array gives a different result than
            // hashLongs, which walks forward.
            long raw = input[len - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            int mix = phase ^ accum + folded;
            Integer.rotateLeft(accum, mix & 0x1f);
            int current = this.seed;
            int offset = mix + current;
            seed = (offset + current) * 481;
            int t = mix ^ offset + folded;
            // Compares offset shifted by its own low bits with seed as signed ints to choose the
            // update.
            if (offset >>> (offset & 0x1f) > seed) {
                seed += (current + offset) * 363 + (Integer.lowestOneBit(folded) ^ t);
                accum = (seed + seed) * 853 + (offset + seed) ^ offset;
            } else {
                accum = offset - (Integer.reverse(current) ^ seed ^ offset + offset);
            }
            int top = Integer.highestOneBit(this.seed) ^ t;
            phase = t ^ (Integer.reverseBytes(folded) ^ seed ^ top);
        }
        // Packs a high half from accum, phase and seed with accum's low 32 bits.
        return (long) (Integer.rotateLeft(accum, 14) + phase ^ seed) << 32 ^ accum & 0xFFFFFFFFL;
    }

    // ── Accumulate ints into a running LongArray ──────────────────────────

    public long[] runningLongs(int[] input) {
        int seed = this.seed;
        int phase = 0x144c1f78 ^ Integer.reverseBytes(seed);
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int c = input[i];
            for (int k = 0; k < 3; k++) {}
            // Multiplication binds before ^ and +, so this is ((seed + seed) * 505) ^ (seed + c).
            int mix = (seed + seed) * 505 ^ seed + c;
            int t = seed - ((Integer.lowestOneBit(seed) ^ seed) - (mix + c));
            // Compares phase ^ mix with the element c itself as signed ints.
            if ((phase ^ mix) <= c) {
                phase += Integer.rotateLeft(mix, this.seed & 0x1f);
                t ^= this.seed + t + (t >>> (phase & 0x1f));
            } else {
                mix -= (mix ^ t) - (phase ^ t);
            }
            seed = t + (mix >>> (mix & 0x1f));
            // Both products wrap on overflow; a zero element leaves phase unchanged.
            phase -= phase * c + c * mix;
            // & and << bind before ^, so the added word is mix's low 32 bits XOR the rotated value
            // shifted into the high half; total wraps on overflow.
            total += mix & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mix, 6) - phase ^ seed) << 32;
            result[i] = total;
        }
        return result;
    }

    // ── Histogram of tokens with hashed suffixes ──────────────────────────

    public Map<String, Integer> groupTokens(String[] tokens) {
        int seed = this.seed;
        int swapped = Integer.reverseBytes(seed);
        int phase = 340533802;
        int key = swapped ^ 0x144c222a;
        int end = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < end; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int mix = seed + ((key + phase) * 187 + (phase - phase));
            // The token's hash picks the shift, so phase often loses its high bits entirely.
            phase = mix << (h & 0x1f);
            // phase - phase is 0, so key is key ^ ((mix + mix) * 287).
            key = (key ^ (mix + mix) * 287) - (phase - phase);
            if ((Integer.bitCount(this.seed) ^ key) < phase) {
                phase -= Integer.rotateLeft(key, key & 0x1f);
                key = mix >> (phase & 0x1f);
            } else {
                mix += key + phase - (mix << (mix & 0x1f));
            }
            for (int k = 0; k < 2; k++) {
                phase -= Integer.rotateRight(key, this.seed & 0x1f) + (mix + phase);
            }
            seed = mix + ((this.seed + mix) * 489 + (mix + phase) * 79);
            // Same key format as the other histograms, merged into insertion-ordered counts.
            String bucket = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(phase, 22) + key ^ seed) & 0x1f);
            result.merge(bucket, 1, Integer::sum);
        }
        return result;
    }

    // ── Twist a single int value ──────────────────────────────────────────

    public int twistInt(int input) {
        int mix = seed ^ input;
        int swapped = Integer.reverseBytes(mix) ^ 0x144c1f60;
        int prod = 340533088 * mix ^ seed * mix;
        // prod and swapped both come from seed ^ input, so the seed reaches the result through
        // several paths.
        int diff = swapped - (mix + prod);
        int step = 2;
        do {
            int delta;
            // Two passes, step 2 then 1, each subtracting delta from mix; the else branch sets
            // delta to 0 after XORing mix with prod.
            if (((mix | diff) ^ mix & 0x392) > step) {
                delta = seed + mix + (diff ^ input);
            } else {
                mix ^= prod;
                delta = diff ^ diff;
            }
            mix -= delta;
        } while (--step > 0);
        int tail;
        if (prod << (seed & 0x1f) == mix) {
            prod ^= Integer.rotateLeft(prod, prod & 0x1f);
            tail = diff - (mix - prod + (mix + diff));
        } else {
            // diff - diff is 0, so tail equals diff.
            tail = diff ^ diff - diff;
        }
        // prod - prod is 0, so folded equals mix.
        int folded = mix ^ prod - prod;
        int last = tail + ((input | tail) ^ tail & 0x1ab);
        return Integer.rotateLeft(prod, 12) - last ^ folded;
    }

    // ── Split reversed string into segments ───────────────────────────────

    public List<String> splitSegments(String s) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int state = 340533798;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Multiplication by the character makes the split points depend on character values as
            // well as the seed.
            int mix = seed - state - seed * c;
            int rotated = Integer.rotateRight(state, c & 0x1f);
            int shift = mix & 0x1f;
            int t = seed + (rotated ^ Integer.rotateLeft(seed, shift));
            seed = t ^ (Integer.reverseBytes(this.seed) ^ t) - (Integer.bitCount(c) ^ mix);
            int gap = state - c;
            if (gap != mix) {
                int u = Integer.rotateRight(seed, shift) - (this.seed ^ state);
                mix = u ^ seed - u;
            } else {
                state += gap;
            }
            int check = mix - (mix - state);
            sb.append(c);
            // A segment closes when bit 0 of the mixed value is 0, so segments are usually short;
            // concatenated, they give the reversed prefix.
            if (((Integer.rotateLeft(state, 22) ^ seed ^ check) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // ── Group ints (last to first) into 9 sorted buckets ──────────────────

    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int state = 340533612;
        int phase = bits ^ 0x144c216c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap keeps bucket keys in ascending order; only buckets that received a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Elements are taken from the last of the first 32 backwards, so each bucket's list is
            // in reverse input order.
            int c = input[len - 1 - i];
            int mix = phase - (phase + c ^ (state + seed) * 469);
            int t;
            if (mix + c > state) {
                seed -= mix - c + (seed + seed);
                t = Integer.lowestOneBit(mix) ^ seed;
            } else {
                t = seed + seed + (state >>> (mix & 0x1f));
            }
            int u = mix + t ^ Integer.rotateLeft(seed, c & 0x1f);
            int sum = state + seed;
            switch (sum & 3) {
                case 0: seed -= seed * c; break;
                case 1: u ^= seed ^ c; break;
                case 2: state = u + seed; break;
                default: u ^= sum * 181 - (u - state);
            }
            state += seed ^ u;
            int v = u + (u * c - (seed << (this.seed & 0x1f)));
            phase = v ^ (v + state) * 293 - (v + c);
            // Clearing the sign bit before % 9 yields keys 0..8.
            int key = ((Integer.rotateLeft(state, 5) + phase ^ seed) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            // Stores c ^ phase, not c, so the lists hold scrambled values in arrival order and are
            // not sorted.
            list.add(Integer.valueOf(c ^ phase));
        }
        return groups;
    }
}
