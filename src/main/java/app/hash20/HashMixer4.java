/*
 * Turns maps, strings, arrays and counts into derived values through per-call bit mixing driven by
 * the public field seed. Each method starts fresh local int state from seed (often XORed with an
 * argument) and a fixed constant, and steps that state once per input element. The outputs are
 * maps with a hex suffix on each key, strings cut into pieces, same-sized arrays, scrambled text,
 * or longs built from two 32-bit halves. Inputs are capped at 32 or 64 elements or characters, and
 * null inputs act as empty ones. Methods share no state other than seed, so calls need no
 * particular order.
 */
package app.hash20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Expressions here rely on Java precedence: + and - bind tighter than shifts, shifts tighter than
 * &, & tighter than ^, and ^ tighter than |. Every method reads seed at several points in one
 * call, so the field must not change while a call is running if the result is to match a single
 * seed value.
 */
public final class HashMixer4 {
    /**
     * Public and non-final, so any caller can change it, and every later call changes with it.
     * With the default value, seed & 31 is 14 (762990 = 32 * 23843 + 14), which is the fixed shift
     * or rotate amount wherever a method uses seed & 31.
     */
    public int seed = 762990;
    public final long baseKey;

    public HashMixer4() {
        // The same constant is assigned on every construction, so all instances start with an
        // identical baseKey.
        baseKey = 0x30978FADL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key text + a hex suffix and whose
     * values are String.valueOf of the input values. salt, state and mix carry over from entry to
     * entry, so a key's suffix depends on every entry before it in iteration order. If two built
     * keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int salt  = seed;
        int state = 0x3097907C;
        // Integer.reverseBytes moves the low byte of salt to the top, so the low bits of seed
        // affect the high bits of mix from the start.
        int mix   = Integer.reverseBytes(salt) ^ 0x3097907C;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before any state is used.
        if (input == null) return out;
        // A null prefix adds nothing to the keys.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf(Object) turns a null key into the text "null", so hashCode below is
            // never called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode() + salt;
            // mix ^ mix is 0, so this reduces to step = state - h.
            int step = state - (mix ^ mix ^ h);
            // Parsed as salt ^= (h * 577) ^ (reverseBytes(step) ^ mix); the multiplication wraps
            // silently on overflow.
            salt ^= h * 577 ^ (Integer.reverseBytes(step) ^ mix);
            int fold = mix + (Integer.reverse(step) ^ mix);
            state = step - (fold - step - (salt - fold));
            // salt >> (seed & 31) is an arithmetic shift, so a negative salt fills with one bits;
            // the rotate amount is the same for every entry because seed does not change within
            // the call.
            mix = (salt >> (seed & 31)) + Integer.rotateLeft(state, seed & 31);
            for (int j = 0; j < 2; j++) {
                // seed + mix may wrap before the signed comparison. The right side parses as
                // (state | salt) ^ (state & 0x86).
                if (seed + mix < salt) { mix ^= (state | salt) ^ state & 0x86; }
                else { salt = (state | j) ^ state & 0x3B5; }
            }
            // Integer.toHexString prints the int as unsigned with no leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits.
            String hx = Integer.toHexString(Integer.rotateLeft(state, 0xC) ^ salt ^ mix);
            out.put(pfx + k + hx, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, but visits them from the last one
     * backwards. Joined, the pieces therefore give that prefix reversed: for "abc" they join to
     * "cba". A null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int salt  = seed;
        int state = 0x309790D4;
        int mod   = Integer.reverse(salt) ^ 0x309790D4;
        if (s == null) s = "";
        // 0x40 is 64, the most characters read.
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards, so i = 0 reads the last kept character.
            char ch = s.charAt(n - 1 - i);
            // The product wraps on overflow, and the comparison with mod is signed.
            if ((state + ch) * 0x109 < mod) {
                salt = salt * salt - (state + mod);
                // Parses as (salt + salt) ^ (salt - mod).
                state = salt + salt ^ salt - mod;
            } else {
                mod += (salt + ch) * 0x309;
            }
            int roll = mod - (state - salt);
            // Parses as (salt - (rotl - (salt >>> (salt & 31)))) ^ (reverseBytes(ch) ^ roll);
            // reverseBytes places the character's low byte in the top byte of the int.
            salt = salt - (Integer.rotateLeft(roll, state & 31) - (salt >>> (salt & 31))) ^ (Integer.reverseBytes(ch) ^ roll);
            int spin = roll - Integer.rotateRight(state, ch & 31);
            // The masked terms parse as (seed | spin) ^ (spin & 0x1FE) and spin ^ (spin & 0x22),
            // since (spin | spin) is spin.
            mod = spin ^ ((seed | spin) ^ spin & 0x1FE ^ ((spin | spin) ^ spin & 0x22));
            // The unsigned shift makes state shrink toward zero whenever the shift amount is
            // nonzero.
            state -= state >>> (mod & 31);
            sb.append(ch);
            int flags = Integer.rotateLeft(state, 0x1A) ^ salt ^ mod;
            // A piece ends after the current character whenever bit 2 of flags is clear, so pieces
            // are never empty.
            if ((flags & 0x4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Keeps the trailing characters after the last cut, so every visited character appears in
        // exactly one piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived candidate equals
     * target, or -1 if there is none. arr[i] is never compared with target directly; each value
     * only moves the state. A null or empty array returns -1.
     */
    public int indexOfHash(final int[] arr, final int target) {
        int check     = seed ^ target;
        int acc       = 0x30979057;
        int mod       = Integer.bitCount(check) ^ 0x30979057;
        int resultIdx = -1;
        int len       = 0;

        // Without this, len stays 0 for a null array and the loop is skipped.
        if (arr != null) { len = Math.min(arr.length, 32); }

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            Integer.rotateRight(acc, check & 31);   // result unused

            for (int j = 0; j < 4; j++) {
                // mod ^ check is added back into mod four times for every element, so mod changes
                // even when the array values repeat.
                mod += mod ^ check;
            }

            for (int j = 0; j < 4; j++) {
                // Each of the four passes either lowers acc or replaces check, and the choice is
                // made again after every change.
                if (Integer.rotateLeft(acc, mod & 31) <= mod) {
                    // check - seed undoes nothing here: check started as seed ^ target and may
                    // since have been replaced by mod * acc.
                    acc -= (mod + mod) * 0x2DF - (check - seed);
                } else {
                    check = mod * acc;
                }
            }

            int fold = mod + (mod - val - (acc ^ seed));
            // (check - check) is 0. With the default seed, Integer.lowestOneBit(seed) is 2,
            // because 762990 = 2 * 381495.
            mod = fold - ((Integer.lowestOneBit(seed) ^ fold) + (acc - seed)) + (check - check);

            int candidate = Integer.rotateLeft(acc, 0x13) ^ check ^ mod;
            // No break follows, so a later match overwrites an earlier one.
            if (candidate == target) resultIdx = i;
        }

        return resultIdx;
    }

    /**
     * Returns max(0, min(count, 64)) longs, each with a mixed high word and the final clamp value
     * as its low word. count is XORed into the starting state and sets the value of rev, so the
     * sequence depends on count as well as on seed.
     */
    public List<Long> generateLongs(int count) {
        int crunch = seed ^ count;
        int clamp  = 0x309792EB;
        int mod    = Integer.bitCount(crunch) ^ 0x309792EB;

        List<Long> out = new ArrayList<>();
        // A count of -5 gives 0 items, 10 gives 10 items and 100 gives 64 items.
        int loopLen   = Math.min(0x40, Math.max(0, count));

        for (int i = 0; i < loopLen; i++) {
            // rev runs from loopLen - 1 down to 0. On the last pass Integer.lowestOneBit(0) is 0.
            int rev = loopLen - 1 - i;

            clamp -= Integer.rotateRight(crunch, mod & 31) - (Integer.lowestOneBit(rev) ^ crunch);
            // Parses as mod = mod - (mod ^ crunch).
            mod -= mod ^ crunch;

            int step = crunch + Integer.rotateRight(clamp, seed & 31);
            if (step * clamp < mod) {
                // Parses as step = step - rev * step, so on the last pass, where rev is 0, step is
                // unchanged.
                step -= rev * step;
                mod -= step + step;
            } else {
                clamp ^= Integer.lowestOneBit(seed) ^ mod;
            }

            for (int j = 0; j < 3; j++) {
                mod ^= step * clamp + (clamp ^ mod);
                // Parses as (clamp | mod) ^ (mod & 0x98).
                clamp = (clamp | mod) ^ mod & 0x98;
            }

            // Parses as step + ((step << (step & 31)) ^ (reverseBytes(clamp) ^ mod)).
            crunch = step + (step << (step & 31) ^ (Integer.reverseBytes(clamp) ^ mod));

            // The int ((rotl(clamp, 4) - mod) ^ crunch) is cast to long and shifted into the high
            // 32 bits, and its sign-extension bits fall off. The low 32 bits come from clamp &
            // 0xFFFFFFFFL, whose mask stops sign extension, so a clamp of -1 yields low bits
            // 0xFFFFFFFF without touching the high word.
            long packed = (long) (Integer.rotateLeft(clamp, 4) - mod ^ crunch) << 32 ^ clamp & 0xFFFFFFFFL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Returns a new array holding at most the first 32 bytes, each replaced by the low 8 bits of
     * the running mixed state, which absorbs every earlier byte. extra enters only through
     * extraMask. A null input returns an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int extra) {
        int extraMask  = extra ^ seed;
        int windowSize = 0x309790A7;
        int mix        = Integer.reverseBytes(extraMask) ^ 0x309790A7;

        int n;
        // When n is 0 the loop never reads input, so a null array is not dereferenced.
        if (input == null) n = 0;
        else n = Math.min(input.length, 32);
        byte[] output = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte of 0x80 or more is sign-extended in the int arithmetic below, so it sets all
            // high bits.
            byte v = input[i];

            // Parses as (extraMask + ((mix + mix) * 0x3BD - (windowSize - v))) ^ seed.
            extraMask = extraMask + ((mix + mix) * 0x3BD - (windowSize - v)) ^ seed;
            windowSize += seed * extraMask;

            // Parses as ((v | windowSize) ^ (windowSize & 0x2C2)) >= windowSize, a signed
            // comparison.
            if (((v | windowSize) ^ windowSize & 0x2C2) >= windowSize) {
                mix -= (extraMask + extraMask) * 0x223 + (windowSize - extraMask);
                windowSize += Integer.rotateLeft(extraMask, mix & 31);
            } else {
                mix += (extraMask + mix) * 0x75;
            }

            // The cast keeps only the low 8 bits of the XOR.
            output[i] = (byte) (Integer.rotateLeft(windowSize, 28) ^ extraMask ^ mix);
        }

        return output;
    }

    /**
     * Returns a 32-bit hash of at most the first 64 characters, seeded with salt ^ seed. A null
     * text hashes the same as "". For an empty string the loop is skipped and the result comes
     * only from the starting seedxx, mix and mixer.
     */
    public int hashString(String text, int salt) {
        int seedxx = salt ^ seed;
        int mix = 0x309792FA;
        int mixer = Integer.reverse(seedxx) ^ 0x309792FA;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // The value assigned depends only on mix, which does not change in this loop, so
                // seedxx ends each pass with the same value.
                seedxx = Integer.reverse(mix) ^ mix;
                // Parses as mixer ^= (mix * mix) ^ (mixer >>> (mix & 31)).
                mixer ^= mix * mix ^ mixer >>> (mix & 31);
            }

            // mixer appears on both sides and cancels with wrapping arithmetic, so this equals
            // -(seedxx + seed * seedxx) + mix + c + (highestOneBit(mix) ^ seedxx). The first three
            // passes on mixer therefore do not reach the result.
            mixer = mixer - (mixer + seedxx + seed * seedxx) + (mix + c + (Integer.highestOneBit(mix) ^ seedxx));

            for (int j = 0; j < 4; j++) {
                // Each of the four passes adds the character before multiplying by 0x10B, so c is
                // mixed in four more times.
                mixer += (mixer + c) * 0x10B;
                // Integer.rotateLeft by j & 31 rotates by 0, 1, 2 and then 3 bits.
                seedxx += Integer.rotateLeft(seedxx, j & 31) - (mixer ^ mix);
            }

            mix -= seedxx * mixer;
        }
        return Integer.rotateLeft(mix, 10) ^ seedxx ^ mixer;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty pieces. A piece ends
     * whenever bit 0 of flags is clear. Joined, the pieces equal that prefix, and a null string
     * gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int salt  = seed;
        int state = 0x309790EF;
        int chaos = Integer.bitCount(salt) ^ 0x309790EF;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // For nonzero salt, an unsigned shift by 1 to 31 bits always changes the value. So the
            // else branch runs only when chaos & 31 is 0 or salt is 0.
            if (salt >>> (chaos & 31) != salt) {
                chaos += state + state;
            } else {
                state ^= chaos;
            }

            int spread = chaos - (chaos + chaos) * 0xFB;

            int m = state + salt;
            // The selector is the low two bits of m * 0x123. Since 0x123 leaves remainder 3 when
            // divided by 4, m = 1 gives 291 & 3 = 3, so case 3 runs.
            switch (m * 0x123 & 3) {
                case 0: salt ^= salt * salt - (seed + state) * 0x285; break;
                case 1: state += salt - state - (Integer.lowestOneBit(state) ^ salt); break;
                case 2: state -= (seed | state) ^ state & 0x36; break;
                // (state ^ state) is 0, so this is state ^= -(highestOneBit(c) ^ salt).
                case 3: state ^= (state ^ state) - (Integer.highestOneBit(c) ^ salt); break;
                default:
                        state += m * 0x3C1; break;
            }

            // A shift by salt & 31 can push every set bit of salt out, leaving state unchanged.
            state ^= salt << (salt & 31);
            // Parses as ((spread + (spread - state - (salt + state) * 0xC5)) + state) ^ (seed ^
            // state).
            int t = spread + (spread - state - (salt + state) * 0xC5) + state ^ (seed ^ state);
            chaos = t + (salt << (t & 31));

            sb.append(c);

            int flags = Integer.rotateLeft(state, 6) + chaos ^ salt;
            if ((flags & 0x1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, in order. Each
     * output character depends on the current input character and on the state left by all earlier
     * ones, so the text is not a fixed per-character substitution.
     */
    public String scrambleText(String text) {
        int piece = 0x309792FF;
        int mask = Integer.bitCount(seed) ^ 0x309792FF;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            // The rotate amount is taken from mask's own low five bits.
            int rotated = Integer.rotateLeft(mask, mask & 31);
            int mixed = rotated - (mask + seed);

            int delta = piece - c + (mixed ^ piece);

            // Parses as mixed - (((mixed + c) * 0x327) ^ (piece - seed)).
            mask = mixed - ((mixed + c) * 0x327 ^ piece - seed);

            // The wrapped product must equal exactly 28 for the else branch to run.
            if ((delta + piece) * 0x3E5 != 28) {
                // Parses as piece ^ (seed + mask + (delta ^ c)).
                int t = piece ^ seed + mask + (delta ^ c);
                // t - (t ^ c) keeps the bits of t that are not touched by c, minus the
                // contribution of the bits where c differs.
                piece = t - (t ^ c);
            } else {
                piece = (delta | mask) ^ mask & 0x1C8 ^ piece;
            }

            // The & 0x3F keeps 0 to 63.
            int ch = ((mask + piece) * 0x325
                      ^ Integer.rotateLeft(piece, 2) + mask) & 0x3F;

            // Adding to ' ' (32) maps 0 to ' ' and 63 to '_', so every output character lies in
            // the range 0x20 to 0x5F.
            out.append((char) (' ' + ch));
        }

        return out.toString();
    }

    /**
     * Returns max(0, min(count, 64)) packed longs, with acc as the low word of each. A negative
     * count gives an empty list.
     */
    public List<Long> deriveLongs(int count) {
        int key  = seed ^ count;
        int acc  = 0x30979250;
        int offs = Integer.bitCount(key) ^ 0x30979250;
        List<Long> out = new ArrayList<>();
        int len = Math.min(0x40, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            // Parses as (acc * offs) ^ rotateRight(acc, key & 31).
            int probe = acc * offs ^ Integer.rotateRight(acc, key & 31);

            for (int j = 2; j > 0; j--) {
                // The comparison is signed, so a rotated value with the top bit set counts as
                // negative and takes the else branch.
                if (Integer.rotateRight(probe, offs & 31) > 9) {
                    key = seed + offs;
                } else {
                    offs = (offs + offs) * 41 + (offs ^ j);
                }
            }

            // (key | key) is key, and key ^ (key & 0x1C5) clears the bits of 0x1C5, so fold is key
            // & ~0x1C5.
            int fold = (key | key) ^ key & 0x1C5;
            // Parses as (key & 0x78) ^ (seed | key) ^ (offs >> (offs & 31)).
            key = key & 0x78 ^ (seed | key) ^ offs >> (offs & 31);
            // Parses as (fold & 0x2C5) ^ (fold | offs).
            acc = fold & 0x2C5 ^ (fold | offs);

            for (int j = 3; j >= 0; j--) {
                // j counts 3, 2, 1, 0, and the rotated value is compared as signed against it.
                if (Integer.rotateLeft(offs, offs & 31) < j) {
                    offs += acc * offs;
                } else {
                    key = offs - j;
                }
            }

            // Same packing as generateLongs: the high word is ((rotl(acc, 22) - offs) ^ key), the
            // low word is acc.
            long packed = (long) (Integer.rotateLeft(acc, 22) - offs ^ key) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows any character
     * after which the low two bits of the check value are both 0. Joined, the pieces equal the
     * prefix.
     */
    public List<String> splitWords(String s) {
        int m = seed;
        int q = 0x30979340;
        int p = Integer.reverse(m) ^ 0x30979340;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char d = s.charAt(i);
            // Parses as q ^ (q << (m & 31)).
            int r = q ^ q << (m & 31);
            // Parses as p += (seed * m) + (m >>> (p & 31)).
            p += seed * m + (m >>> (p & 31));

            for (int j = 0; j < 2; j++) {
                m += p + d + (Integer.reverseBytes(m) ^ p);
                // (r | r) ^ (r & 0x367) is r & ~0x367, so this is r ^= (r << (r & 31)) - (r &
                // ~0x367).
                r ^= (r << (r & 31)) - ((r | r) ^ r & 0x367);
            }

            int shift = m & 31;
            // Parses as r ^ (rotl(m, shift) ^ (m - d)).
            int t = r ^ (Integer.rotateLeft(m, shift) ^ m - d);
            m -= Integer.rotateRight(m, shift) ^ p * m;
            q = Integer.rotateLeft(t, t & 31);

            buf.append(d);

            // Parses as (((rotl(q, 31) + p) ^ m) & 3) == 0.
            if (((Integer.rotateLeft(q, 31) + p ^ m) & 0x3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns a new array of at most the first 32 values, each multiplied by (scale + 1), where
     * scale lies in 0..127, and divided by a denominator of at least 1. NaN stays NaN, infinities
     * keep their sign, and zeros stay zero.
     */
    public double[] scaleDoubles(double[] values) {
        int seedish  = seed;
        int phase    = 0x30979152;
        int chaosMix = Integer.reverseBytes(seedish) ^ 0x30979152;
        int len      = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double val  = values[i];
            // The cast keeps only the low 32 bits of the raw bits. For 1.0 (0x3FF0000000000000)
            // those are 0, so the state cannot tell 1.0 from 2.0.
            int rawBits = (int) Double.doubleToLongBits(val);

            int t = phase ^ (Integer.reverseBytes(seed) ^ chaosMix);
            if (t + chaosMix > rawBits) {
                // Parses as (t ^ (seedish + seedish)) + (rotl(seedish, rawBits & 31) + (chaosMix &
                // ~0x4F)).
                phase = (t ^ seedish + seedish)
                      + (Integer.rotateLeft(seedish, rawBits & 31) + ((chaosMix | chaosMix) ^ chaosMix & 0x4F));
            } else {
                // The unsigned shift fills with zeros.
                phase = chaosMix >>> (seed & 31);
            }

            // chaosMix + (seedish - chaosMix) is seedish, so chaosMix becomes seedish.
            chaosMix += seedish - chaosMix;
            // With chaosMix now equal to seedish, this is seedish = 2 * seedish - seed. seedish
            // starts as seed, so it stays seed, and chaosMix equals seed from here on.
            seedish += chaosMix - seed;

            int scale = (Integer.rotateLeft(phase, 0xA) ^ seedish ^ chaosMix) & 0x7F;
            // Since chaosMix equals seed at this point, the denominator is |seed| + 1 for every
            // element. With the default seed it is 762991, so each output is at most 128/762991
            // times its input in magnitude.
            double denom = Math.abs((double) chaosMix) + 1.0;

            out[i] = val * (scale + 1.0) / denom;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and returns them as an array.
     * A cut follows a character whenever bit 1 of xx is clear. A null string gives an empty array.
     */
    public String[] splitStrings(String s) {
        int keySeed = seed;
        int mix     = 0x30979242;
        int chaos   = Integer.bitCount(keySeed) ^ 0x30979242;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            for (int round = 0; round < 2; round++) {
                // The addition wraps, so the first branch runs only when the wrapped sum is
                // exactly 0x12.
                if (keySeed + mix == 0x12) {
                    chaos = keySeed << (seed & 31);
                } else {
                    // Parses as mix = mix ^ (chaos - mix).
                    mix ^= chaos - mix;
                }
            }

            keySeed = (keySeed + chaos) * 0x385;

            chaos ^= (chaos + ch) * 0xDF;
            for (int round = 3; round > 0; round--) {
                // The product wraps and is compared as signed with mix. Each of the three rounds
                // checks again after the previous round's change.
                if ((seed + keySeed) * 0x1C9 <= mix) {
                    keySeed ^= Integer.highestOneBit(chaos);
                } else {
                    // Parses as chaos += (chaos | round) ^ (chaos & 0x196), with round counting 3,
                    // 2, 1.
                    chaos += (chaos | round) ^ chaos & 0x196;
                }
            }

            // Parses as mix -= (mix - keySeed) ^ (keySeed + mix).
            mix -= mix - keySeed ^ keySeed + mix;

            buf.append(ch);

            int cand = Integer.rotateLeft(mix, 0x1C);
            // Parses as (cand - chaos) ^ keySeed.
            int xx   = cand - chaos ^ keySeed;

            if ((xx & 0x2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());

        // Copies the pieces into an exactly sized array, keeping their order.
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            String cand = out.get(i);
            arr[i] = cand;
        }
        return arr;
    }

    /**
     * Maps one int to another through a fixed number of steps seeded by seed ^ num, with no loop
     * over input data.
     */
    public int mixInt(int num) {
        int patchUp  = seed ^ num;
        int scramble = 0x30979097;
        // Parses as (reverse(patchUp) ^ 0x30979097) - 2 * patchUp - 0x30979084, all with wrapping.
        int chaos    = (Integer.reverse(patchUp) ^ 0x30979097) - (patchUp + patchUp) - 0x30979084;
        // Parses as (patchUp | chaos) ^ (chaos & 0x147).
        int folded   = (patchUp | chaos) ^ chaos & 0x147;

        for (int round = 0; round < 2; round++) {
            // scramble ^ scramble is 0, which is below 0x1B, so this branch runs in both rounds
            // and scramble is lowered twice.
            if ((scramble ^ scramble) < 0x1B) {
                // Parses as scramble -= seed ^ scramble ^ rotl(chaos, num & 31).
                scramble -= seed ^ scramble ^ Integer.rotateLeft(chaos, num & 31);
            } else {
                folded += folded ^ folded;
            }
        }

        int tail = scramble - (Integer.reverseBytes(num) ^ scramble);

        // Parses as folded ^ (rotl(tail, 10) - (tail >> (folded & 31))).
        return folded ^ Integer.rotateLeft(tail, 0x0A) - (tail >> (folded & 31));
    }


    /**
     * Returns a new sorted array of the mixed forms of at most the first 32 input values, not the
     * input values themselves. The input array is not written. Order is ascending unless
     * descending is true, and a null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int seedlike   = seed;
        int swapPivot  = 0x309790C1;
        int ctrlState  = Integer.bitCount(seedlike) ^ 0x309790C1;
        int n          = arr == null ? 0 : Math.min(arr.length, 32);
        int[] copy     = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            for (int j = 0; j < 3; j++) {
                // seedlike * j == seedlike holds for j = 1 always, and for j = 0 or 2 only when
                // seedlike is 0. (ctrlState ^ ctrlState) is 0.
                seedlike ^= (seedlike * j == seedlike)
                          ? (seedlike - swapPivot)
                          : ((seed ^ ctrlState) - (ctrlState ^ ctrlState));
            }

            // ctrlState ^ (ctrlState ^ swapPivot) is swapPivot, so ctrlState becomes swapPivot.
            ctrlState ^= ctrlState ^ swapPivot;
            seedlike ^= (swapPivot + val) * 0x2A3 + (ctrlState ^ ctrlState);

            swapPivot = seedlike + ctrlState;
            // Parses as (rotl(swapPivot, 31) - ctrlState) ^ seedlike.
            copy[i] = Integer.rotateLeft(swapPivot, 0x1F) - ctrlState ^ seedlike;
        }

        // selection sort of the mixed values
        for (int i = 0; i < copy.length; i++) {
            // The scan for the extreme value starts one past i.
            int j = i + 1;
            int k = i;
            while (j < copy.length) {
                // With strict comparisons, ties keep the earliest index found. Sorting at most 32
                // values takes at most 496 comparisons.
                if (descending ? copy[j] > copy[k] : copy[j] < copy[k]) k = j;
                j++;
            }
            // The swap moves the chosen extreme into slot i, so slots 0..i are final after each
            // outer pass.
            int tmp = copy[i];
            copy[i] = copy[k];
            copy[k] = tmp;
        }

        return copy;
    }

    /**
     * The parameter seed shadows the field, and the field is read as this.seed. Hashes at most the
     * first 64 characters, read from the last one backwards, so "ab" and "ba" are processed in
     * opposite orders.
     */
    public int hashStringSeeded(String s, int seed) {
        // Here seed is the argument, not the field.
        int key     = seed ^ this.seed;
        int rem     = 0x30978FD1;
        int saltpop = Integer.bitCount(key) ^ 0x30978FD1;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            // Parses as key + ((saltpop | this.seed) ^ (saltpop & 0x65)).
            int t = key + ((saltpop | this.seed) ^ saltpop & 0x65);
            // A square taken mod 4 is 0 or 1, even with wrapping, so sel is 0 for even t and 1 for
            // odd t. For example t = 3 gives 9 & 3 = 1, and t = 2 gives 4 & 3 = 0.
            int sel = t * t & 3;
            if (sel == 0) {
                // This change to t is local but reaches key below.
                t ^= rem + saltpop;
            } else if (sel == 1) {
                rem += rem + rem;
            } else {
                rem = rem - t - this.seed * saltpop;
            }

            // Integer.reverse moves the character's 16 bits into the top half of the int.
            saltpop -= Integer.reverse(c) ^ saltpop;
            // reverseBytes puts the character's low byte in the top byte and its high byte in the
            // second byte.
            rem ^= Integer.reverseBytes(c);
            // (t ^ t) is 0, so key = t ^ (saltpop * t).
            key = t ^ saltpop * t + (t ^ t);
        }

        return Integer.rotateLeft(rem, 29) + saltpop ^ key;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value t equals target, or
     * -1. As in indexOfHash, elements move the state rather than being compared with target, and a
     * null array returns -1.
     */
    public int findIndex(int[] arr, int target) {
        int k2  = seed ^ target;
        int k1  = 0x309790C1;
        int pos = Integer.reverseBytes(k2) ^ 0x309790C1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // The rotate amount comes from the previous pos, so each step depends on the one
            // before.
            pos = Integer.rotateLeft(k2, pos & 31);

            for (int j = 1; j >= 0; j--) {
                // The arithmetic shift keeps the sign, so a negative pos never reaches j = 1 or j
                // = 0 from below and takes the else branch.
                if ((pos >> (pos & 31)) >= j) {
                    int shift = k1 & 31;
                    k2 += Integer.rotateRight(k2, shift) - (pos << shift);
                } else {
                    k2 ^= Integer.reverse(k1) ^ k1;
                }
            }

            // The two k1 terms cancel, so mix = val ^ rotl(k1, seed & 31).
            int mix = k1 ^ (val ^ k1 ^ Integer.rotateLeft(k1, seed & 31));
            // Parses as k1 = mix - ((mix ^ k2) - (pos ^ mix)).
            k1 = mix - ((mix ^ k2) - (pos ^ mix));

            int t = Integer.rotateLeft(k1, 0x14) ^ k2 ^ pos;
            // No break follows, so the last match wins.
            if (t == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces, visiting them from the last one
     * backwards, and returns them as an array. Joined, the pieces give the prefix reversed. A cut
     * follows a character whenever the low two bits of leak are both 0.
     */
    public String[] tokenize(String input) {
        int gate    = seed;
        int bitSink = 0x30979211;
        int keycode = Integer.bitCount(gate) ^ 0x30979211;
        input = (input == null ? "" : input);
        int len = Math.min(input.length(), 64);

        List<String> bag = new ArrayList<>();
        StringBuilder git = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i reads the kept prefix from its end.
            char c = input.charAt(len - 1 - i);

            // c is subtracted from keycode here, so the character enters through val.
            int val = gate + ((Integer.bitCount(bitSink) ^ keycode) + (keycode - c));
            bitSink += val * keycode;

            // The arrow-form switch does not fall through. The selector is the low two bits of
            // highestOneBit(keycode) ^ val.
            switch ((Integer.highestOneBit(keycode) ^ val) & 3) {
                // Both shifts are unsigned, so the two terms are non-negative before the
                // subtraction.
                case 0 -> val ^= (bitSink >>> (keycode & 31)) - (bitSink >>> (seed & 31));
                case 1 -> bitSink -= bitSink >>> (bitSink & 31);
                case 2 -> val += (val + keycode) * 0x15 + (seed ^ val);
                case 3 -> val ^= keycode >>> (val & 31);
                default -> bitSink ^= val + bitSink ^ bitSink + bitSink;
            }

            int shift = val & 31;
            for (int j = 0; j < 2; j++) {
                // (keycode - keycode) is 0, so each pass subtracts keycode rotated by the same
                // shift.
                keycode -= Integer.rotateLeft(keycode, shift) - (keycode - keycode);
            }

            // Parses as val ^ ((keycode * keycode) + rotl(keycode, keycode & 31)).
            int t = val ^ keycode * keycode + Integer.rotateLeft(keycode, keycode & 31);
            // Parses as keycode += (keycode - bitSink) - (bitSink ^ seed).
            keycode += keycode - bitSink - (bitSink ^ seed);
            gate = t ^ Integer.rotateRight(keycode, seed & 31);

            git.append(c);

            int leak = Integer.rotateLeft(bitSink, 27) + keycode ^ gate;

            if ((leak & 3) == 0) {
                bag.add(git.toString());
                git = new StringBuilder();
            }
        }

        if (git.length() > 0) bag.add(git.toString());
        String[] out = new String[bag.size()];
        // Copies the pieces into the array in order.
        for (int i = 0; i < out.length; i++) out[i] = bag.get(i);
        return out;
    }

    /**
     * Returns a new array of at most the first 32 bytes, each replaced by a mixed byte.
     * seedModifier changes only the starting key, and a null source returns an empty array.
     */
    public byte[] mixBytes(byte[] source, int seedModifier) {
        int key  = seedModifier ^ seed;
        int trap = 0x309791BD;
        int mix  = Integer.reverse(key) ^ 0x309791BD;

        int n;
        if (source == null) n = 0;
        else n = Math.min(source.length, 32);
        byte[] out = new byte[n];

        for (int k = 0; k < n; k++) {
            byte v = source[k];
            // A fresh two-slot array is built for every byte, so taps never carries values between
            // bytes.
            int[] taps = new int[2];

            int lead = mix + (key + seed) * 0xE1;
            // Parses as key ^ (seed * key).
            int spread = key ^ seed * key;
            // Parses as (lead * spread) ^ (lead - trap).
            mix = lead * spread ^ lead - trap;

            // The chained assignment stores the same value in first and in taps[0].
            int first = taps[0] = spread ^ mix;
            taps[1] = mix * trap;
            for (int t = 0; t < 2; t++) {
                // trap is updated first with taps[0] and then with taps[1].
                trap = mix - trap - trap * taps[t];
            }

            // Parses as spread ^ ((spread >>> (spread & 31)) + first).
            key = spread ^ (spread >>> (spread & 31)) + first;
            // Parses as (rotl(trap, 23) - mix) ^ key, cut to its low 8 bits.
            out[k] = (byte) (Integer.rotateLeft(trap, 0x17) - mix ^ key);
        }

        return out;
    }

    /**
     * Returns one long per input value, at most 32. Each entry is the running XOR of the packed
     * values so far, so buffer[i] ^ buffer[i - 1] recovers element i's own packed value. A null
     * input gives an empty array.
     */
    public long[] hashInts(int[] input) {
        int order    = seed;
        int mask     = 0x30978FD5;
        int scramble = Integer.reverseBytes(order) ^ 0x30978FD5;
        int length   = input == null ? 0 : Math.min(input.length, 0x20);
        long res     = 0L;
        long[] buffer = new long[length];

        for (int i = 0; i < length; i++) {
            int val = input[i];
            // Both lanes are recomputed from the current order, scramble and mask for every
            // element.
            int arr[] = { (order + scramble) * 0x1FD, mask * mask };

            for (int t = 0; t < 2; t++) {
                int lane = arr[t] + mask;
                // Parses as scramble += (mask & 0x252) ^ (seed | mask) ^ lane.
                scramble += mask & 0x252 ^ (seed | mask) ^ lane;
            }

            // Each element's value affects mask only through this rotate amount, val & 31.
            mask ^= Integer.rotateLeft(mask, mask & 31)
                  ^ Integer.rotateRight(mask, val & 31);
            scramble ^= (Integer.bitCount(scramble) ^ order) + seed * scramble;

            // Parses as (mask << (order & 31)) ^ (order ^ mask), replacing scramble completely.
            scramble = mask << (order & 31) ^ (order ^ mask);
            mask += Integer.rotateLeft(scramble, mask & 31);
            // Parses as order += (order >> (seed & 31)) - (scramble + order).
            order += (order >> (seed & 31)) - (scramble + order);

            // The packed value has ((rotl(mask, 2) - scramble) ^ order) as its high word and mask
            // as its low word, and it is folded into res.
            res ^= (long) (Integer.rotateLeft(mask, 2) - scramble ^ order) << 32 ^ mask & 0xFFFFFFFFL;
            buffer[i] = res;
        }
        return buffer;
    }

    /**
     * Returns at most 32 values, each scaled by a factor from 1 to 128 and divided by |tweak| + 1.
     * As in scaleDoubles, only the low 32 bits of each double's bit pattern affect the state.
     */
    public double[] mixDoubles(final double[] input) {
        int phase = 0x30979374;
        int tweak = Integer.reverse(seed) ^ 0x30979374;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            int view = (int) Double.doubleToLongBits(input[i]);

            // Parses as ((phase | view) ^ (phase & 0x19D)) - (tweak + phase).
            int bend = ((phase | view) ^ phase & 0x19D) - (tweak + phase);

            // Parses as (phase << (seed & 31)) & 3. When seed & 31 is 2 or more, the low two bits
            // are 0, so with the default seed (shift 14) case 0 is always taken.
            switch (phase << (seed & 31) & 3) {
                case 0 -> phase ^= Integer.rotateRight(tweak, tweak & 31);
                case 1 -> bend -= phase >>> (view & 31) ^ bend - phase;
                case 2 -> bend = Integer.rotateLeft(bend, view & 31) + ((seed | tweak) ^ tweak & 0x182);
                case 3 -> phase ^= (bend | tweak) ^ bend & 0x2E4;
                default -> phase -= tweak - seed + (view ^ tweak);
            }

            for (int cascade = 2; cascade > 0; cascade--) {
                // tweak is changed only here, by an arithmetic shift of seed & 31 twice per
                // element. With shift 14, tweak lies in -8..7 after the first element and is 0 or
                // -1 from the second on.
                tweak >>= seed & 31;
                // Parses as (phase & 0x294) ^ (phase | cascade).
                phase = phase & 0x294 ^ (phase | cascade);
            }

            int lift = phase + (phase << (bend & 31));
            // Parses as lift - (((lift | tweak) ^ (lift & 0x2FF)) - (highestOneBit(tweak) ^
            // lift)).
            phase = lift - (((lift | tweak) ^ lift & 0x2FF) - (Integer.highestOneBit(tweak) ^ lift));

            // Parses as ((bend ^ (rotl(phase, 26) + tweak)) & 0x7F) + 1.0, which lies in 1..128.
            double scaled = ((bend ^ Integer.rotateLeft(phase, 26) + tweak) & 0x7F) + 1.0;
            // With the default seed this divisor is at most 9 for the first element and 1 or 2
            // afterwards, because of the shifts above.
            double shrink = Math.abs((double) tweak) + 1.0;

            result[i] = input[i] * scaled / shrink;
        }

        return result;
    }

    /**
     * Builds an insertion-ordered map of prefix + key text + hex suffix to String.valueOf(value),
     * like hashKeys but with different mixing. pivot and stepper carry over between entries, so
     * the suffixes depend on entry order. A null map gives an empty result, and a null prefix adds
     * nothing.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int pivot  = seed;
        Integer.bitCount(pivot);   // result unused
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String prefix2 = prefix == null ? "" : prefix;

        int stepper = 0x309790F7;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // Always 0. It is recomputed for each entry but never changes.
            int zero = pivot - pivot;

            for (int j = 0; j < 4; j++) {
                // With zero equal to 0, the left side is stepper & ~0x4B. The test holds only when
                // stepper has no set bits outside 0x4B.
                if (((stepper | zero) ^ stepper & 0x4B) == zero) {
                    pivot ^= pivot + hash;
                } else {
                    // On j = 0 this subtracts nothing.
                    pivot -= stepper * j;
                }
            }

            // Sets pivot = 2 * pivot + seed.
            pivot += seed + pivot;
            // 0 - (0 - hash) is hash.
            int probe = zero - (zero - hash);

            for (int j = 0; j < 2; j++) {
                // probe ^ probe is 0, so this tests probe >= 0.
                if ((probe ^ probe) <= probe) {
                    // Sets probe = pivot + stepper - hash.
                    probe -= probe + hash - (pivot + stepper);
                } else {
                    stepper -= seed ^ probe ^ probe * pivot;
                }
            }

            int tail = seed ^ probe;
            stepper = (Integer.lowestOneBit(stepper) ^ pivot) + tail;

            String hx = Integer.toHexString(
                Integer.rotateLeft(stepper, 1) + probe ^ pivot);

            result.put(prefix2 + k + hx, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Returns max(0, min(count, 64)) packed longs, with the final bias as the low word of each.
     * count is mixed into level, so it changes every value.
     */
    public List<Long> generateHashes(int count) {
        int level = seed ^ count;
        int bias  = 0x309792A6;
        int mod   = Integer.reverseBytes(level) ^ 0x309792A6;
        List<Long> out = new ArrayList<>();

        int upper = Math.max(0, count);
        int len   = Math.min(0x40, upper);

        for (int i = 0; i < len; i++) {
            int rev = len - 1 - i;

            for (int round = 3; round > 0; round--) {
                // Parses as ((level + rev) * 0xA1) ^ (level * level).
                level = (level + rev) * 0xA1 ^ level * level;
                // Arithmetic shift: a negative bias stays negative as it grows.
                bias += bias >> (seed & 31);
            }

            // bias ^ bias is 0, so this is mod -= rotl(bias, mod & 31).
            mod += (bias ^ bias) - Integer.rotateLeft(bias, mod & 31);
            // Parses as rotateRight(mod, seed & 31) + ((rev | level) ^ (level & 0x135)).
            int turn = Integer.rotateRight(mod, seed & 31) + ((rev | level) ^ level & 0x135);
            level -= Integer.reverse(turn) ^ level;
            // Sets bias = turn - (turn << (seed & 31)). When the shift is 0 this gives 0.
            bias = turn - (turn << (seed & 31));

            for (int j = 4; j > 0; j--) {
                // The left side is compared as signed with j, which counts 4, 3, 2, 1.
                if ((Integer.reverse(level) ^ mod) <= j) {
                    // Parses as rotl(mod, mod & 31) + ((level & 0x73) ^ (level | bias)).
                    level = Integer.rotateLeft(mod, mod & 31) + (level & 0x73 ^ (level | bias));
                } else {
                    mod = level - seed + mod * bias;
                }
            }

            // The high word is ((rotl(bias, 28) + mod) ^ level), the low word is bias.
            long packed = (long) (Integer.rotateLeft(bias, 28) + mod ^ level) << 32 ^ bias & 0xFFFFFFFFL;

            out.add(packed);
        }
        return out;
    }

    /**
     * Maps each key to prefix + key text + hex suffix with String.valueOf(value), keeping the
     * input's iteration order. seedVal, step and mix carry across entries. A null map gives an
     * empty result.
     */
    public Map<String, String> hashEntries(Map<String, String> input, String prefix) {
        int seedVal = seed;
        int step    = 0x3097901A;
        int mix     = Integer.reverse(seedVal) ^ 0x3097901A;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // highestOneBit(step) ^ step clears step's top set bit. For example 0b1011 becomes
            // 0b0011.
            int lead = seedVal + (Integer.highestOneBit(step) ^ step);
            // Parses as step ^ (step * seed).
            int cross = step ^ step * seed;

            // The first branch runs exactly when lead > 0 and kh & 31 is nonzero. A negative lead
            // shifted right unsigned is non-negative, and a zero shift leaves lead unchanged.
            if (lead >>> (kh & 31) < lead) {
                int t = lead * mix + (lead ^ seed);
                cross = t - (mix ^ t);
            } else {
                // Parses as mix += ((kh | lead) ^ (lead & 0x230)) - (reverse(mix) ^ cross).
                mix += ((kh | lead) ^ lead & 0x230) - (Integer.reverse(mix) ^ cross);
            }

            // Parses as cross ^ ((lead * mix) ^ (cross + cross)).
            step = cross ^ (lead * mix ^ cross + cross);

            int burst = 0;
            for (int stepper = 4; stepper > 0; stepper--) {
                burst = mix << (mix & 31);
                // stepper runs 4, 3, 2, 1, whose bit counts are 1, 2, 1, 1. burst keeps only the
                // value from the final pass.
                mix -= Integer.bitCount(stepper) ^ mix;
            }

            // Sets mix = 3 * mix + burst * step.
            mix += mix + mix + burst * step;
            seedVal = (step + mix) * 0x29D ^ burst;

            String key = pre + k + Integer.toHexString(Integer.rotateLeft(step, 2) ^ seedVal ^ mix);
            result.put(key, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Same map shape as hashEntries: prefix + key text + hex suffix, with String.valueOf(value)
     * and insertion order kept. mixer, tag and core carry across entries.
     */
    public Map<String, String> digestEntries(Map<String, String> map, String preFix) {
        int mixer = seed;
        int tag   = 0x309791F3;
        int core  = Integer.reverse(mixer) ^ 0x309791F3;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) return output;
        String prefix2 = preFix == null ? "" : preFix;

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();

            // The low two bits of the wrapped product pick one of four cases. Since 0x283 leaves
            // remainder 3 when divided by 4, this equals the low two bits of -(mixer + hash).
            switch ((mixer + hash) * 0x283 & 3) {
                // (mixer - mixer) is 0, so mixer = core - tag.
                case 0 -> mixer = core - tag + (mixer - mixer);
                case 1 -> core += core - mixer;
                // The second term is mixer & ~0x171.
                case 2 -> tag = (tag ^ core) - ((mixer | mixer) ^ mixer & 0x171);
                case 3 -> core -= mixer * core;
                default -> core ^= Integer.rotateLeft(core, hash & 31);
            }

            // Parses as core - ((core + mixer) ^ (mixer - tag)).
            int part0 = core - (core + mixer ^ mixer - tag);
            int part1 = part0 + ((part0 + hash) * 41 - (mixer - hash));
            int deep = tag + mixer;
            int temp = part1 - ((part1 ^ tag) - deep * 0x363);

            for (int i = 0; i < 2; i++) {
                if ((tag ^ seed) > mixer) {
                    // Parses as ((temp | tag) ^ (temp & 0x17D)) + (temp ^ bitCount(seed)).
                    temp = ((temp | tag) ^ temp & 0x17D) + (temp ^ Integer.bitCount(seed));
                } else {
                    temp ^= Integer.rotateLeft(mixer, seed & 31) - deep;
                }
            }

            // The arithmetic shift by temp & 31 keeps tag's sign.
            core = (temp + tag) * 0x101 + (tag >> (temp & 31));
            String out = prefix2 + key + Integer.toHexString(Integer.rotateLeft(tag, 0x16) ^ mixer ^ core);
            output.put(out, String.valueOf(en.getValue()));
        }

        return output;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows a character
     * whenever the low three bits of flags are all 0. Joined, the pieces equal the prefix.
     */
    public List<String> chunkString(String text) {
        int mask   = seed;
        int steps  = 0x3097902A;
        int float2 = Integer.reverseBytes(mask) ^ 0x3097902A;
        if (text == null) text = "";

        int len = Math.min(text.length(), 0x40);
        List<String> buckets = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // Depends only on seed and steps. Because steps is reset to 0 below, from the second
            // character on idx is (seed * 333) & 3, which is 2 for the default seed (remainder 2
            // times remainder 1, taken mod 4).
            int idx = ((seed + steps) * 333) & 3;
            switch (idx) {
                case 0 -> { }
                case 1 -> Integer.reverse(mask);
                // The character enters mask through this case or the next one.
                case 2 -> mask -= float2 * ch;
                case 3 -> mask += (float2 ^ ch) - ((steps | steps) ^ steps & 0x164);
                default -> steps = (float2 + ch) * 0xB5;
            }
            mask ^= seed * mask;

            int sh = mask & 31;
            for (int i2 = 0; i2 < 2; i2++) { }

            // Sets steps to 0 every time.
            steps -= steps;

            int rot2 = Integer.rotateRight(mask, sh);
            // steps is 0, so the shifted term is 0 and float2 becomes rot2.
            float2 = rot2 ^ steps >> (rot2 & 31);

            current.append(ch);
            // rotl(0, 18) is 0, so flags is mask ^ float2.
            int flags = Integer.rotateLeft(steps, 0x12) ^ mask ^ float2;
            if ((flags & 0x7) == 0) {
                buckets.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) buckets.add(current.toString());
        return buckets;
    }

    /**
     * Returns at most the first 32 values, each replaced by a mixed int that also depends on every
     * earlier value through scatter. A null input gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int scatter = 0x309791C0;
        int ctr = Integer.reverse(seed) ^ 0x309791C0;

        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int val = data[i];

            // ctr - ctr is 0.
            int mask = ctr - ctr;
            // With mask equal to 0, this is ctr ^ (ctr * 0x27D).
            ctr = ctr - mask ^ (mask + ctr) * 0x27D;

            for (int round = 0; round < 2; round++) {
                // The signed comparison is against round (0, then 1). Because mask is 0, the first
                // choice is (ctr + val) * 0x359.
                scatter ^= Integer.rotateLeft(scatter, scatter & 31) <= round
                         ? (ctr + val) * 0x359 ^ ctr * mask
                         : ctr << (seed & 31);
            }

            // With mask equal to 0, this is (ctr << (scatter & 31)) ^ ctr.
            int spread = ctr << (scatter & 31) ^ mask + ctr ^ mask;
            scatter = ctr - spread;

            // Parses as spread ^ (rotl(scatter, 7) - ctr).
            out[i] = spread ^ Integer.rotateLeft(scatter, 7) - ctr;
        }

        return out;
    }

    /**
     * Folds at most the first 32 longs, read from the last one backwards, into one long. A null or
     * empty array returns the value built from the starting state alone.
     */
    public long hashLongs(long[] input) {
        int mix = seed;
        int base = Integer.reverseBytes(mix) ^ 0x309791D1;
        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++) {
            long val = input[count - 1 - i];
            // XORs the two halves into an int. For example 0x0000000100000002 gives 1 ^ 2 = 3.
            int part = (int) (val ^ (val >>> 32));
            int mix2 = mix + part;
            // Parses as base - ((0x309791D1 + part) * 0x3D5 + mix2).
            int mix3 = base - ((0x309791D1 + part) * 0x3D5 + mix2);
            base = mix3 + mix3 * mix3;

            // Parses as mix ^ (mix2 + (seed + base)).
            int next = mix ^ mix2 + (seed + base);

            for (int inner = 1; inner >= 0; inner--) {
                // reverse(1) is 0x80000000, so when inner is 1 the XOR is negative and the test
                // holds, giving base ^= 0x309791D1 ^ part. When inner is 0 the left side equals
                // the constant, so the second pass does base ^= 0x309791D1 - base.
                base ^= (Integer.reverse(inner) ^ 0x309791D1) < 0x309791D1
                      ? 0x309791D1 ^ part
                      : 0x309791D1 - base;
            }

            // The next terms cancel, so mix = rotateRight(next, base & 31) - part.
            mix = next + (Integer.rotateRight(next, base & 31) - (part + next));
        }

        // The shifted high word has zero low bits, and the constant masked to 32 bits is XORed in.
        // So the low 32 bits of the result are always 0x309791D1, and only the high word depends
        // on the input.
        return (long) (Integer.rotateLeft(0x309791D1, 27) + base ^ mix) << 32
                ^ 0x309791D1 & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and returns them as an array.
     * A cut follows a character whenever bits 0 and 2 of the check value are both clear.
     */
    public String[] splitAtBits(String s) {
        int bias = seed;
        int gulp = 0x30979099;
        int salt = Integer.bitCount(bias) ^ 0x30979099;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> captain = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Sets bias = 2 * bias + seed.
            bias += seed + bias;
            // Parses as salt ^ (((bias + salt) * 0x34B) - (highestOneBit(gulp) ^ bias)).
            int y = salt ^ (bias + salt) * 0x34B - (Integer.highestOneBit(gulp) ^ bias);
            int z = gulp - (bias + y + ((seed | bias) ^ bias & 0x17E));

            // Yields 0 to 3. Picks 2 and 3 share the last branch.
            int pick = Integer.rotateRight(z, ch & 31) & 3;
            int w;
            if (pick == 0) {
                w = y + (seed + z);
            } else if (pick == 1) {
                // Reduces to rotl(y, y & 31) - y.
                w = y - (y + y - Integer.rotateLeft(y, y & 31));
            } else {
                // Parses as y ^ (seed + y - (lowestOneBit(y) ^ y)). The inner XOR is y with its
                // lowest set bit cleared.
                w = y ^ seed + y - (Integer.lowestOneBit(y) ^ y);
            }

            int v = z + w;
            // Equals v * 0x234.
            gulp = v * 0x235 - v;
            int t = (Integer.reverseBytes(gulp) ^ bias) + (w ^ w & 0x2E6);
            Integer.rotateLeft(gulp, gulp & 31);   // result unused
            Integer.rotateLeft(t, t & 31);         // result unused
            salt = seed * gulp;

            buffer.append(ch);
            int rotated = Integer.rotateLeft(gulp, 13) ^ bias ^ salt;
            if ((rotated & 0x5) == 0) {
                captain.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) captain.add(buffer.toString());
        String[] out = new String[captain.size()];
        // The array passed in has exactly the right size, so toArray fills it and returns it.
        return captain.toArray(out);
    }

    /**
     * Mixes two ints and the seed into one int through three fixed rounds.
     */
    public int combineInts(int combo, int seonDe) {
        int hashcode = seonDe ^ combo ^ seed;
        int mix = Integer.reverseBytes(hashcode) ^ 0x30979187;
        // Parses as 0x30979187 - ((hashcode >> 7) ^ (bitCount(hashcode) ^ hashcode)).
        int trcik = 0x30979187 - (hashcode >> 7 ^ (Integer.bitCount(hashcode) ^ hashcode));

        for (int i = 0; i < 3; i++) {
            // Sets trcik -= lowestOneBit(combo) ^ trcik. combo's lowest set bit is 0 only when
            // combo is 0.
            trcik -= Integer.lowestOneBit(combo) ^ trcik;
            // Parses as mix ^= (trcik | mix) ^ (trcik & 0x1E4).
            mix ^= (trcik | mix) ^ trcik & 0x1E4;
        }

        // Parses as rotl(...) ^ hashcode ^ (hashcode - mix - (mix + combo) * 0x369).
        return Integer.rotateLeft(trcik * trcik + (trcik + mix) * 0xA9, 12)
                ^ hashcode ^ hashcode - mix - (mix + combo) * 0x369;
    }

    /**
     * Returns max(0, min(n, 64)) packed longs, with lo as the low word of each. A negative n gives
     * an empty list.
     */
    public List<Long> expandLongs(int n) {
        int base  = seed ^ n;
        int churn = 0x3097902B ^ Integer.bitCount(base);

        List<Long> out = new ArrayList<>();
        int maxLen = Math.min(0x40, Math.max(0, n));

        for (int i = 0; i < maxLen; i++) {
            // (base ^ base) is 0, so lead = base - (churn + seed).
            int lead = base - (churn + seed ^ (base ^ base));
            int twice = churn + churn;
            // The last term is lead & ~0x36A.
            int mix1 = lead + (twice * 0x32F + ((lead | lead) ^ lead & 0x36A));
            int lo = (Integer.reverseBytes(seed) ^ mix1) - twice * 0x2EB;
            Integer.rotateLeft(churn, seed & 31);   // result unused

            for (int j = 0; j < 2; j++) {
                // Parses as (mix1 >> (seed & 31)) ^ ((mix1 + lo) * 0x127).
                mix1 = mix1 >> (seed & 31) ^ (mix1 + lo) * 0x127;
            }

            // x ^ x is 0, so base is 0 entering every iteration after the first.
            base = mix1 ^ mix1;

            // Since base is 0 here, the high word is rotl(lo, 6) - churn.
            long packed = (long) (Integer.rotateLeft(lo, 6) - churn ^ base) << 32 ^ lo & 0xFFFFFFFFL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Returns at most 32 longs. Each entry is the running total after subtracting one packed value
     * per input, so output[i - 1] - output[i] is element i's own packed value. A null input gives
     * an empty array.
     */
    public long[] hashIntsToLongs(int[] input) {
        int stateSeed = seed;
        int mixer     = 0x30979126;
        int adjusted  = Integer.reverseBytes(stateSeed) ^ 0x30979126;
        int len       = (input == null) ? 0 : Math.min(input.length, 32);

        long[] output = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int datum = input[i];

            int lead = mixer - ((seed + stateSeed) * 0x3D3 - (Integer.reverseBytes(adjusted) ^ mixer));
            // Parses as lead ^ ((adjusted >> (stateSeed & 31)) + rotateRight(adjusted, lead &
            // 31)).
            mixer = lead ^ (adjusted >> (stateSeed & 31)) + Integer.rotateRight(adjusted, lead & 31);

            if (((mixer ^ mixer) & 3) == 1) {
                Integer.lowestOneBit(datum);
                Integer.lowestOneBit(stateSeed);
            }

            // mixer - mixer is 0, so adjusted = stateSeed << (datum & 31). The input value enters
            // only through this shift amount.
            adjusted = mixer - mixer ^ stateSeed << (datum & 31);
            // Adds 2 * adjusted to stateSeed.
            stateSeed += adjusted + adjusted;

            for (int decay = 0; decay < 2; decay++) {
                // Reads only mixer and stateSeed, so both passes assign the same value.
                adjusted = (mixer ^ stateSeed) - (mixer + mixer) * 0xE3;
            }

            // The packed value is subtracted, not XORed, so carries between the two halves can
            // occur.
            acc -= (long) (Integer.rotateLeft(mixer, 0x0E) - adjusted ^ stateSeed) << 32 ^ mixer & 0xFFFFFFFFL;

            output[i] = acc;
        }

        return output;
    }

    /**
     * Returns at most the first 32 values, each replaced by a mixed int that also depends on
     * earlier values through base, delta and chaos. A null input gives an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int base  = seed;
        int delta = 0x3097931D;
        int chaos = Integer.reverseBytes(base) ^ 0x3097931D;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            int value = input[i];

            int lead = delta - (chaos >>> (seed & 31));
            // Parses as base - (((lead | base) ^ (lead & 0x130)) + (lead - chaos)).
            int mask = base - (((lead | base) ^ lead & 0x130) + (lead - chaos));

            chaos ^= (Integer.bitCount(chaos) ^ mask) + (mask + chaos) * 0x3B;

            // Parses as lead + seed - ((chaos | value) ^ (chaos & 0xDD)).
            base = lead + seed - ((chaos | value) ^ chaos & 0xDD);
            delta = lead ^ (value ^ chaos);

            // The default case covers selectors 2 and 3. With the default seed (remainder 2 when
            // divided by 4), the selector is 0 for even delta and 2 for odd delta.
            switch (delta * seed & 3) {
                case 0 -> chaos ^= Integer.rotateRight(delta, base & 31) - (chaos + chaos) * 0x93;
                case 1 -> delta = Integer.lowestOneBit(chaos) ^ base ^ delta;
                default -> delta += seed * delta;
            }

            // Parses as (rotl(delta, 31) + chaos) ^ base.
            result[i] = Integer.rotateLeft(delta, 31) + chaos ^ base;
        }

        return result;
    }


    /**
     * Derives one int from seed ^ addition through fixed steps that end in a single expression.
     */
    public int mixSeed(int addition) {
        int key  = seed ^ addition;
        int base = ((Integer.reverse(key) ^ 0x3097924E ^ Integer.lowestOneBit(addition)) + 0x3097924E) * 0x1F3;
        // Since key - (key & ~0x397) is key & 0x397, and the shift binds tighter than ^, this is
        // (key & 0x397) ^ (0x3097924E << (seed & 31)).
        int pos  = key - ((key | key) ^ key & 0x397) ^ 0x3097924E << (seed & 31);
        // Parses as base ^ ((reverseBytes(C) ^ C) + (C + base)), where C is the constant.
        int eq   = base ^ (Integer.reverseBytes(0x3097924E) ^ 0x3097924E) + (0x3097924E + base);

        Integer.bitCount(pos);                     // result unused
        Integer.rotateRight(eq, addition & 31);    // result unused

        for (int i = 0; i < 4; i++) {
            pos ^= Integer.reverseBytes(eq);
        }

        // Parses as (rotl(constant, 27) - eq) ^ pos.
        return Integer.rotateLeft(0x3097924E, 0x1B) - eq ^ pos;
    }

    /**
     * Counts at most the first 32 tokens, keyed by the trimmed token plus a hex suffix of 0 to 1f
     * from the running state. Because the suffix changes with position, equal tokens may be
     * counted under different keys. A null token counts as "" plus its suffix. Keys keep their
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mixer  = seed;
        int drift  = 0x309790CA;
        int churn  = Integer.reverseBytes(mixer) ^ 0x309790CA;
        int limit  = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String raw   = tokens[i];
            // A null token adds 0 to the mixing.
            int rawHash  = raw == null ? 0 : raw.hashCode();

            int lead = churn - (churn * mixer + (mixer + mixer) * 0x277);
            // Parses as drift -= ((drift | lead) ^ (drift & 0x3DA)) + rotateRight(mixer, lead &
            // 31).
            drift -= ((drift | lead) ^ drift & 0x3DA) + Integer.rotateRight(mixer, lead & 31);

            int fold = lead + (drift * seed - (drift ^ seed));
            mixer = Integer.rotateLeft(fold, seed & 31);
            // Parses as (fold & 0x3B1) ^ (fold | drift) ^ rotl(mixer, rawHash & 31).
            churn = fold & 0x3B1 ^ (fold | drift) ^ Integer.rotateLeft(mixer, rawHash & 0x1F);

            // The & 0x1F gives 0 to 31, which prints as 1 or 2 hex digits. For example, " cat "
            // with a masked value of 26 becomes "cat1a".
            String norm = (tokens[i] == null ? "" : tokens[i].trim())
                        + Integer.toHexString(
                              (Integer.rotateLeft(drift, 29) ^ mixer ^ churn) & 0x1F);

            Integer count = result.get(norm);
            // Starts a new key at 1, or adds one to its earlier count.
            result.put(norm, (count == null ? 1 : count + 1));
        }

        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows a character
     * whenever bit 2 of validate is clear.
     */
    public List<String> splitBy4(String payload) {
        int mixer = seed;
        int phase = 0x30979042;
        int clamp = Integer.reverseBytes(mixer) ^ 0x30979042;

        if (payload == null) payload = "";
        int limit = Math.min(payload.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder frame = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = payload.charAt(i);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes subtracts (mixer << (mixer & 31)) - (clamp ^ mixer),
                // then (mixer & ~0x18) ^ (mixer ^ phase).
                clamp = clamp - ((mixer << (mixer & 31)) - (clamp ^ mixer))
                      - ((mixer | mixer) ^ mixer & 0x18 ^ (mixer ^ phase));
            }

            clamp += Integer.rotateRight(mixer, phase & 31);

            int lift = phase + mixer * mixer;
            // Parses as mixer ^ ((highestOneBit(lift) ^ clamp) + lift * lift).
            int fold = mixer ^ (Integer.highestOneBit(lift) ^ clamp) + lift * lift;
            // lift - lift is 0, so phase = lift << (fold & 31).
            phase = lift - lift + (lift << (fold & 31));
            mixer = fold - (clamp + clamp) * 0x2A5;

            frame.append(ch);

            // Parses as (rotl(phase, 15) - clamp) ^ mixer.
            int validate = Integer.rotateLeft(phase, 0x0F)
                         - clamp ^ mixer;
            if ((validate & 0x04) == 0) {
                out.add(frame.toString());
                frame = new StringBuilder();
            }
        }

        if (frame.length() > 0) out.add(frame.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows a character
     * whenever the low two bits of the check value are both 0.
     */
    public List<String> splitByMask(String feed) {
        int acc   = seed;
        int clamp = 0x30979035;
        int mask  = Integer.reverseBytes(acc) ^ 0x30979035;

        if (feed == null) feed = "";
        int max = Math.min(feed.length(), 64);
        List<String> frames = new ArrayList<>();
        StringBuilder box = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char value = feed.charAt(i);

            for (int t1 = 0; t1 < 4; t1++) {
                // The unsigned shift result is compared as signed with acc, and each of the four
                // passes checks again after the last change.
                if (clamp >>> (clamp & 31) > acc) {
                    mask += clamp + value - (acc - clamp);
                } else {
                    // Sets acc = 2 * acc + clamp.
                    acc += clamp + acc;
                }
            }

            clamp += (Integer.reverse(value) ^ acc) + (acc - clamp);
            // Parses as mask + ((mask + value) ^ (mask + clamp)).
            int step = mask + (mask + value ^ mask + clamp);
            // Parses as step - (((acc + acc) * 0x1BB) ^ (step - seed)).
            mask = step - ((acc + acc) * 0x1BB ^ step - seed);

            box.append(value);

            if ((3 & (Integer.rotateLeft(clamp, 3) - mask ^ acc)) == 0) {
                frames.add(box.toString());
                box = new StringBuilder();
            }
        }

        if (box.length() > 0) frames.add(box.toString());
        return frames;
    }

    /**
     * Counts at most 32 tokens under the key trimmed token + hex suffix 0..1f, like countTokens
     * but with its own mixing. Equal tokens at different positions can get different suffixes. A
     * null token counts as "".
     */
    public Map<String, Integer> countStrings(String[] input) {
        int key   = seed;
        int seq   = 0x309791EC;
        int noise = Integer.reverse(key) ^ 0x309791EC;

        int max = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String token = input[i];
            int hash = token == null ? 0 : token.hashCode();
            // Lowered by the noise value left over from the previous token.
            key -= noise;

            int[] table = {
                Integer.rotateRight(noise, noise & 31),
                noise ^ hash,
                noise - hash
            };

            for (int j = 0; j < 3; j++) {
                // Parses as seq -= (table[j] | seq) ^ (seq & 0x2E).
                seq -= (table[j] | seq) ^ seq & 0x2E;
            }

            // Each token's hash affects seq only through this rotate amount, hash & 31, and
            // through table.
            int rotHash = Integer.rotateLeft(key, hash & 31);
            for (int j = 0; j < 2; j++) {
                // The left side is seq & ~0x2EF.
                if (((seq | seq) ^ seq & 0x2EF) != rotHash) {
                    seq ^= (seq ^ rotHash) - ((key | key) ^ key & 0x3C);
                } else {
                    seq -= (rotHash | rotHash) ^ rotHash & 0x146;
                }
            }

            // Parses as (rotHash + key * rotHash) ^ ((seq * seq) ^ (seed * key)).
            noise = rotHash + key * rotHash ^ (seq * seq ^ seed * key);

            String finalToken = (token == null ? "" : token.trim())
                               + Integer.toHexString(
                                   (Integer.rotateLeft(seq, 6) + noise ^ key) & 0x1F);

            Integer prev = tally.get(finalToken);
            tally.put(finalToken, prev == null ? 1 : prev + 1);
        }

        return tally;
    }

    /**
     * Builds an insertion-ordered map of tag + key text + hex suffix to String.valueOf(value).
     * base, stack and drift carry over between entries. A null map gives an empty map, and a null
     * tag adds nothing.
     */
    public Map<String, String> hashKeysWithTag(Map<String, String> data, String tag) {
        int base  = seed;
        int stack = 0x30979292;
        int drift = Integer.reverseBytes(base) ^ 0x30979292;

        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;

        String prefix = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> en : data.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();

            int p1 = base ^ Integer.rotateRight(base, drift & 31);
            // Parses as (p1 << (stack & 31)) ^ ((seed | stack) ^ (stack & 0xEF)).
            int q1 = p1 << (stack & 31) ^ ((seed | stack) ^ stack & 0xEF);

            for (int i = 0; i < 4; i++) {
                // Each pass re-checks whether the wrapped product q1 * p1 equals stack. When it
                // does not, p1 grows by (seed + p1) * 5.
                p1 += q1 * p1 == stack
                    ? (stack ^ p1) - (Integer.highestOneBit(seed) ^ q1)
                    : (seed + p1) * 5;
            }

            int p2 = p1 + hash;
            // Parses as drift = p2 - ((p1 ^ hash) - (p1 ^ p2)).
            drift = p2 - ((p1 ^ hash) - (p1 ^ p2));

            // Parses as ((p1 | seed) ^ (p1 & 0x168)) != hash.
            if (((p1 | seed) ^ p1 & 0x168) != hash) {
                stack += stack - hash - (p1 + p1) * 0x14F;
                drift += Integer.rotateRight(drift, hash & 31);
            } else {
                stack -= seed + drift;
            }

            base = p1 ^ Integer.rotateLeft(drift, p1 & 31);

            String hex = Integer.toHexString(Integer.rotateLeft(stack, 0xB) ^ base ^ drift);
            out.put(prefix + key + hex, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Takes the greatest common divisor of two positive values built from arg0 and arg1, then XORs
     * it with a seed-derived int. The int is sign-extended to long, so a negative int also flips
     * the upper 32 bits of the result.
     */
    public long gcdMix(int arg0, int arg1) {
        int mix = arg0 ^ arg1 ^ seed;
        int g = Integer.bitCount(mix) ^ 0x3097925F;
        int sz = (0x3097925F + g) * 0x33F ^ (Integer.reverse(0x3097925F) ^ mix);
        // Parses as (g | sz) ^ (sz & 0x392).
        int m = (g | sz) ^ sz & 0x392;
        Integer.rotateLeft(sz, arg0 & 31);   // result unused

        for (int i = 0; i < 4; i++) {
            int wide = sz | mix;
            m ^= (sz & 0x366 ^ wide) + (wide ^ sz & 0x2D9);
        }

        // Parses as (mix & 0x162) ^ (seed | mix).
        int low = mix & 0x162 ^ (seed | mix);
        // m - (m - sz) is sz.
        int echo = m - (m - sz);

        // Euclid's algorithm on the two offset magnitudes
        long a = Math.abs((long) arg0) + (low & 0xFF) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). Adding 1 plus
        // the masked offset makes both a and b at least 1, so the loop ends with a >= 1.
        long b = Math.abs((long) arg1) + (sz & 0xFF) + 1L;
        // Trace: a = 12, b = 18 gives (18, 12), then (12, 6), then (6, 0), so the result is 6.
        while (b != 0) {
            long handy = a;
            a = b;
            b = handy % b;
        }

        return a ^ (low ^ Integer.rotateLeft(sz, 14) ^ echo);
    }

    /**
     * Counts at most 32 tokens under the key trimmed token + hex suffix 0..1f, with keys in
     * first-seen order. A null token counts as "".
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int mix   = seed;
        int tweak = 0x3097934B;
        int shift = Integer.bitCount(mix) ^ 0x3097934B;

        final int vecSize = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> stats = new LinkedHashMap<>();

        for (int p = 0; p < vecSize; p++) {
            String token = tokens[p];
            int tokenHash = token == null ? 0 : token.hashCode();

            // Parses as rotateRight(tweak, shift & 31) ^ ((tweak + tweak) * 0x1D5).
            shift = Integer.rotateRight(tweak, shift & 31) ^ (tweak + tweak) * 0x1D5;
            int diff = shift - tokenHash;
            // Always 0, which makes wide 0 below.
            int zero = diff - diff;
            int rot = tokenHash & 31;
            int wide = zero + (zero >>> rot);
            // With wide equal to 0, both terms are 0, so tweak enters the switch as 0.
            tweak = wide - (Integer.rotateLeft(wide, rot) ^ mix * wide);

            // The low two bits of the rotated shift pick one of the four cases.
            switch (Integer.rotateRight(shift, seed & 31) & 3) {
                // Parses as tweak ^= (seed | mix) ^ (mix & 0xBE).
                case 0 -> tweak ^= (seed | mix) ^ mix & 0xBE;
                case 1 -> mix += (shift + mix) * 0x191 - (seed + shift);
                case 2 -> mix += tweak;
                case 3 -> mix -= Integer.rotateLeft(mix, shift & 31) + (seed + shift) * 0x31F;
                default -> tweak -= shift + shift - shift * tweak;
            }

            String norm = (token == null ? "" : token.trim())
                        + Integer.toHexString((Integer.rotateLeft(tweak, 0x1) + shift ^ mix) & 0x1F);

            Integer prev = stats.get(norm);
            stats.put(norm, (prev == null ? 1 : prev + 1));
        }

        return stats;
    }


    /**
     * Returns at most the first 32 values, each replaced by a mixed int. rot, grd and mix carry
     * from one element to the next. A null input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int mix = seed;
        int rot = 0x30978FB9;
        int grd = Integer.reverse(mix) ^ 0x30978FB9;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // grd + (rot - grd) is rot.
            int ctrl = grd + (rot - grd);
            // Parses as (ctrl & 0x27D) ^ (v | ctrl).
            int spread = ctrl & 0x27D ^ (v | ctrl);
            // Sets grd = spread - (bitCount(spread) ^ spread).
            grd = spread - (Integer.bitCount(spread) ^ spread);

            // Parses as mix ^ ((grd << (mix & 31)) ^ (seed + grd)).
            int step = mix ^ (grd << (mix & 31) ^ seed + grd);
            Integer.rotateRight(step, rot & 31);   // result unused

            for (int j = 0; j < 4; j++) {
                // Four rounds of (rot + step) * 0x297, all with wrapping.
                rot = (rot + step) * 0x297;
            }

            mix = seed * grd;

            // Parses as rotl(rot, 22) ^ mix ^ grd.
            out[i] = Integer.rotateLeft(rot, 22) ^ mix ^ grd;
        }

        return out;
    }

    /**
     * Folds at most the first 32 longs into one long, with seal as the low word. A null array
     * returns the value built from the starting seal and shard alone.
     */
    public long foldLongs(long[] data) {
        int seal  = 0x309791C8;
        int shard = Integer.reverse(seed) ^ 0x309791C8;
        int level = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < level; i++) {
            long in = data[i];
            // XORs the two 32-bit halves of the input into shard.
            shard ^= (int) (in ^ (in >>> 32));

            // layer-1 mix
            for (int l1 = 0; l1 < 2; l1++) {
                // Parses as ((seed | seal) ^ (seed & 0x342)) == seed.
                if (((seed | seal) ^ seed & 0x342) == seed) {
                    shard += Integer.reverse(seed) ^ seed;
                } else {
                    // The rotate amount is 0 on the first pass and 1 on the second.
                    seal = Integer.rotateRight(shard, l1 & 31);
                }
            }

            // layer-2 blend
            int a = seal ^ (seal + shard) * 0x3DD;
            // Parses as a ^ ((shard >>> (seed & 31)) ^ (highestOneBit(a) ^ shard)).
            int b = a ^ (shard >>> (seed & 31) ^ (Integer.highestOneBit(a) ^ shard));
            // Sets c = 2 * b + shard.
            int c = b + (b + shard);
            // Parses as c ^ (rotl(shard, c & 31) + rotl(c, seed & 31)).
            seal = c ^ Integer.rotateLeft(shard, c & 31)
                     + Integer.rotateLeft(c, seed & 31);
            // Parses as shard += rotl(seal, seal & 31) ^ (seed * shard).
            shard += Integer.rotateLeft(seal, seal & 31) ^ seed * shard;

            // final scramble with loop
            for (int l3 = 1; l3 >= 0; l3--) {
                // seal - l3 is compared as signed with seed. The else branch sets seal = 2 * seal
                // * 0x139.
                if (seal - l3 >= seed) seal -= shard - seed - ((seed | seal) ^ seal & 0x3D);
                else seal = (seal + seal) * 0x139;
            }
        }

        return (long) (Integer.rotateLeft(seal, 0x1) ^ seed ^ shard) << 32 ^ seal & 0xFFFFFFFFL;
    }

    /**
     * Reads at most the first 64 characters from the end backwards and writes one character in '
     * '..'_' for each. clean, base, tone and taps depend only on seed, so each output is ' ' + ((K
     * ^ ch) & 0x3F) for one fixed K. Input characters whose low six bits match give the same
     * output.
     */
    public String scrambleString(String payload) {
        int clean = Integer.reverse(seed) ^ 0x30979186;
        String text = (payload == null) ? "" : payload;
        int size = Math.min(text.length(), 64);

        StringBuilder output = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // pos runs from size - 1 down to 0, so the output is in reversed order.
            int pos = size - 1 - i;
            char ch = text.charAt(pos);

            int[] taps = new int[4];
            taps[0] = 0;
            int base = (seed + 0x30979186) * 0x12F;
            int tone = base - (0x30979186 ^ base);
            // The chained assignment stores clean + tone in both eq and taps[1].
            int eq = taps[1] = clean + tone;
            taps[2] = Integer.rotateLeft(0x30979186, clean & 31);
            taps[3] = eq;

            for (int j = 0; j < 4; j++) {
                // Parses as (tone + clean) ^ ((taps[j] | tone) ^ (tone & 0x27F)).
                tone = tone + clean ^ ((taps[j] | tone) ^ tone & 0x27F);
            }

            // Parses as (tone - (...)) ^ (rotl(constant, 13) - clean) ^ ch. Only this last ^ ch
            // depends on the character.
            int offset = (tone - ((clean | tone) ^ clean & 0x18E)
                        ^ Integer.rotateLeft(0x30979186, 13) - clean ^ ch) & 0x3F;
            output.append((char) (' ' + offset));
        }

        return output.toString();
    }


    /**
     * Cuts the first 64 characters into non-empty pieces, visiting them from the end backwards,
     * and returns them as an array. Joined, the pieces give the prefix reversed. A cut follows a
     * character whenever bit 1 of detector is clear.
     */
    public String[] splitSegments(String s) {
        int bias  = seed;
        int trav  = 0x30979187;
        int mask  = Integer.reverseBytes(bias) ^ 0x30979187;
        s = (s == null ? "" : s);

        int len = Math.min(s.length(), 64);
        List<String> buckets = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // The first branch needs the wrapped product to equal mask exactly.
            if ((mask + ch) * 0x6F == mask) {
                trav = (Integer.reverseBytes(seed) ^ trav) + Integer.rotateRight(trav, bias & 31);
                bias = (Integer.lowestOneBit(mask) ^ trav) + (Integer.bitCount(seed) ^ trav);
            } else {
                // Parses as bias ^= rotl(mask, mask & 31) - (mask * trav).
                bias ^= Integer.rotateLeft(mask, mask & 31) - mask * trav;
            }

            // Parses as rotateRight(bias, bias & 31) - (bitCount(ch) ^ bias ^ (trav ^ ch)).
            int seak = Integer.rotateRight(bias, bias & 31)
                     - (Integer.bitCount(ch) ^ bias ^ (trav ^ ch));
            int wide = bias | ch;
            int lift = seak + ((bias & 0x1EC ^ wide) + (Integer.highestOneBit(ch) ^ seak));
            // Parses as lift ^ (wide ^ (bias & 0x1C7) ^ ((lift + trav) * 0x3BD)).
            mask = lift ^ (wide ^ bias & 0x1C7 ^ (lift + trav) * 0x3BD);
            // Parses as trav += (seed | mask) ^ (mask & 0x28E).
            trav += (seed | mask) ^ mask & 0x28E;

            cur.append(ch);

            // Parses as (rotl(trav, 24) + mask) ^ bias.
            int detector = Integer.rotateLeft(trav, 24) + mask ^ bias;
            if ((detector & 0x2) == 0) {
                buckets.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) buckets.add(cur.toString());
        // toArray with a zero-length array returns a new array of exactly the right size.
        return buckets.toArray(new String[0]);
    }

    /**
     * Reads at most the first 64 characters from the end backwards and writes one character in '
     * '..'_' for each. Unlike scrambleString, the state changes with every character, so the
     * output for a character depends on the characters read before it.
     */
    public String mixString(String s) {
        int sig  = seed;
        int mod1 = 0x309792E7;
        int mod2 = Integer.reverseBytes(sig) ^ 0x309792E7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parses as (sig | ch) ^ (sig & 0x2B1) ^ (mod1 - seed + (mod2 ^ ch)).
            mod2 = (sig | ch) ^ sig & 0x2B1 ^ mod1 - seed + (mod2 ^ ch);
            int shift = mod2 & 31;
            int spin = Integer.rotateLeft(mod2, shift);
            for (int j = 0; j < 4; j++) {
                if ((mod2 ^ j) == sig) {
                    // spin ^ (reverse(spin) ^ spin) is reverse(spin), so this reverses spin's
                    // bits.
                    spin ^= Integer.reverse(spin) ^ spin;
                } else {
                    spin -= Integer.reverse(spin) ^ sig;
                }
            }
            // Parses as spin ^ ((sig | seed) ^ (sig & 0x1E5)).
            mod1 = spin ^ ((sig | seed) ^ sig & 0x1E5);
            int next;
            // mod2 - ch may wrap before the signed comparison.
            if (mod2 - ch >= sig) {
                mod1 = mod1 * mod1 ^ mod1;
                next = sig ^ (ch + sig ^ ((mod1 | seed) ^ mod1 & 0x287));
            } else {
                // Arithmetic shift by the same shift used for spin.
                next = sig >> shift;
            }
            // mod2 - mod2 is 0, so sig = next - (seed + mod2) * 0x2E3.
            sig = next - (mod2 - mod2 + (seed + mod2) * 0x2E3);
            // Parses as (((rotl(mod1, 1) - mod2) ^ sig) & 0x3F) + ' '.
            out.append((char) (((Integer.rotateLeft(mod1, 1) - mod2 ^ sig) & 0x3F) + ' '));
        }
        return out.toString();
    }

    /**
     * Counts at most 32 words under the key trimmed word + hex suffix 0..1f, with keys in
     * first-seen order. A null word counts as "" plus its suffix.
     */
    public Map<String, Integer> countWords(String[] input) {
        int core  = seed;
        int sig   = 0x30979337;
        int noise = Integer.reverseBytes(core) ^ 0x30979337;
        int size  = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String w = input[i];
            int hash = w == null ? 0 : w.hashCode();

            // Sets core = (bitCount(hash) ^ noise) - (core - seed). The word's hash enters only
            // through its bit count.
            core = (Integer.bitCount(hash) ^ noise) - (core - seed);
            int shift = noise & 31;
            // Parses as (noise << shift) ^ (core >>> shift) ^ sig.
            sig = noise << shift ^ core >>> shift ^ sig;

            for (int j = 0; j < 2; j++) {
                // The wrapped sum is compared as signed with 24.
                if (noise + sig > 24) {
                    core ^= Integer.bitCount(core) ^ noise;
                } else {
                    sig ^= Integer.lowestOneBit(noise);
                }
            }

            // Parses as (noise - (sig >> (sig & 31)) + rotl(core, seed & 31)) ^ sig.
            noise = noise - (sig >> (sig & 31)) + Integer.rotateLeft(core, seed & 31) ^ sig;

            String norm = (w == null ? "" : w.trim())
                        + Integer.toHexString((Integer.rotateLeft(sig, 30) + noise ^ core)
                                            & 0x1F);

            // getOrDefault starts a new key at 0 before adding one.
            stats.put(norm, stats.getOrDefault(norm, 0) + 1);
        }

        return stats;
    }

    /**
     * Starts from the value returned by IntMixer.mix on the input, XORed with seed, then applies
     * three conditional rounds and a fixed tail.
     */
    public int remixInt(int value) {
        // A new IntMixer is created on every call.
        int key = new IntMixer().mix(value) ^ seed;
        int acc = Integer.reverse(key) ^ 0x309790EF;

        for (int j = 0; j < 3; j++) {
            // The left side is key & ~0xF1, compared as signed with the constant.
            if (((key | key) ^ key & 0xF1) >= 0x309790EF) {
                key ^= seed ^ acc;
            } else {
                // Parses as acc ^= (key << (seed & 31)) + ((acc | key) ^ (acc & 0x2E6)).
                acc ^= (key << (seed & 31)) + ((acc | key) ^ acc & 0x2E6);
            }
        }

        int sum = (key + acc) * 0x8B;
        int lead = seed * acc - Integer.rotateRight(sum, acc & 31);
        // Clears acc's lowest set bit; for example 12 (0b1100) becomes 8.
        int low = Integer.lowestOneBit(acc) ^ acc;
        int mid = sum - (low - (acc + seed));
        int spread = acc ^ (lead + mid) * 17;
        int tail;
        // mid - spread may wrap before the signed comparison.
        if (mid - spread > lead) {
            tail = spread + (lead + lead - (seed + spread));
            // lead changes only in this branch.
            lead -= tail + mid - (tail << (tail & 31));
        } else {
            // Parses as spread ^ ((spread + lead) * 0x16D - (lowestOneBit(mid) ^ mid)).
            tail = spread ^ (spread + lead) * 0x16D - (Integer.lowestOneBit(mid) ^ mid);
        }
        // Parses as tail + ((mid | lead) ^ (mid & 0x36B)).
        int fold = tail + ((mid | lead) ^ mid & 0x36B);
        return mid ^ Integer.rotateLeft(lead, 19) ^ fold;
    }

    /**
     * Maps one int to another through two conditional rounds and a fixed closing expression,
     * seeded by seed ^ value.
     */
    public int foldInt(int value) {
        int key = seed ^ value;
        // bitCount is 0 to 32, so only the low six bits of the constant can change here.
        int acc = Integer.bitCount(key) ^ 0x30979214;

        for (int j = 0; j < 2; j++) {
            // A rotated value is compared as signed with the original, and the test is repeated
            // after any change.
            if (Integer.rotateLeft(key, acc & 31) <= key) {
                key = acc + value;
            } else {
                acc = 1630479400 + ((acc | key) ^ key & 0x1D4);
            }
        }

        int low = Integer.lowestOneBit(value) ^ 0x30979214;
        // Parses as key ^ (rotl((C + key) ^ C, 19) + (((low - (key ^ seed)) ^ acc) - (C >> (seed &
        // 31)))), where C is 0x30979214.
        return key ^ Integer.rotateLeft(0x30979214 + key ^ 0x30979214, 19)
                + ((low - (key ^ seed) ^ acc) - (0x30979214 >> (seed & 31)));
    }

    /**
     * Folds at most the first 32 longs, read from the last one backwards, into one long with tag
     * as its low word.
     */
    public long reduceLongs(long[] data) {
        int acc = seed;
        int tag = 0x30979048;
        int mix = Integer.reverseBytes(acc) ^ 0x30979048;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i];
            // XORs the two 32-bit halves of each long into part.
            int part = (int) (val ^ (val >>> 32));
            // Parses as (acc - mix) ^ (mix - seed).
            int lead = acc - mix ^ mix - seed;
            // part affects acc only through this rotate amount, part & 31.
            acc = Integer.rotateLeft(lead, lead & 31) - Integer.rotateRight(lead, part & 31);
            // Parses as mix -= bitCount(mix) ^ tag ^ rotl(mix, acc & 31).
            mix -= Integer.bitCount(mix) ^ tag ^ Integer.rotateLeft(mix, acc & 31);

            // Parses as (acc >> (seed & 31)) & 3. The arithmetic shift keeps the sign, but the
            // mask still yields 0 to 3.
            switch (acc >> (seed & 31) & 3) {
                // tag ^ tag is 0, so acc stays the same in this case.
                case 0 -> acc += tag ^ tag;
                case 1 -> acc = (mix << (seed & 31)) - (part + acc) ^ acc;
                // Parses as (mix | tag) ^ (mix & 0x1A1) ^ (reverse(part) ^ acc).
                case 2 -> tag = (mix | tag) ^ mix & 0x1A1 ^ (Integer.reverse(part) ^ acc);
                default -> mix += tag * mix + (mix - part);
            }
        }

        // The high word is ((rotl(tag, 2) + mix) ^ acc), the low word is tag.
        return (long) (Integer.rotateLeft(tag, 2) + mix ^ acc) << 32 ^ tag & 0xFFFFFFFFL;
    }
}
