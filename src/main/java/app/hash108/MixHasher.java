/*
 * Derives deterministic values from text, int and long arrays, 2D grids and single ints, each
 * method running its own local mixing state over the input and returning strings, splits, arrays,
 * maps, an index or a packed long. No method writes seed, so with seed unchanged the same input
 * gives the same result. Each method caps its input first (64 characters, 32 array elements, 16
 * rows by 16 columns, or 64 generated values) and treats null input as empty. The methods do not
 * call each other; only mixSeeded reaches outside, through MixHasher7.
 */
package app.hash108;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash85.MixHasher7;

/**
 * Holds no per-call state in fields, so methods can be called in any order; every method rebuilds
 * its locals from seed on entry.
 */
public final class MixHasher {
    /**
     * Public and mutable: reassigning it changes the output of every method, since each one mixes
     * seed in at its start and most also fold it in inside their loops.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two new instances give identical results until seed is reassigned
     * on one of them.
     */
    public MixHasher() {
        this.seed = 197563;
        this.salt = 0x1F82B50CL;
    }

    /**
     * Returns one printable character per input character, covering at most the first 64. Null or
     * empty text gives an empty string.
     */
    public String mixText(String text) {
        int state = this.seed;
        // mask carries the chain from one character to the next, so each output character depends
        // on every earlier input character as well as its own.
        int mask = Integer.reverse(state) ^ 0x1F82B6AF;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int step = 0;
        while (step < length) {
            // Precedence: the multiply binds first, then the three-way XOR, then the subtraction
            // from mask.
            int accumulator = mask - (text.charAt(step) ^ state ^ 0x1F82B6AF * state);
            int loop = 0;
            while (loop < 3) {
                // Three rounds per character; every shift count is masked to 0..31 with & 0x1F,
                // matching the range Java uses for int shifts.
                accumulator = ((accumulator - (((accumulator | state) ^ accumulator & 0x1FC) + (accumulator >> (accumulator & 0x1F))) | 0x1F82B6AF) ^ 0xA1)
                        + (state << (this.seed & 0x1F));
                loop++;
            }
            int folded = state ^ 0x1F82B6AF;
            mask = accumulator - (folded ^ folded) ^ state - this.seed;
            // (x & 0x3F) + 32 keeps each output in 32..95. For example, a masked value of 0 gives
            // a space and 63 gives an underscore.
            out.append((char) (((Integer.rotateLeft(0x1F82B6AF, 0x15) ^ state ^ mask) & 0x3F) + 32));
            step++;
        }
        return out.toString();
    }

    /**
     * Returns an array the same length as the input, capped at 32 entries; null gives an empty
     * array. accum and theta carry between elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int accum = this.seed;
        int theta = 0x1f82b69d;
        theta ^= Integer.bitCount(accum);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int intermediate = accum - (value + seed * accum);
            int rot = Integer.rotateRight(intermediate, intermediate & 0x1f);
            int twist = accum ^ (theta * theta - rot);
            // 0x99 is 153, which is 1 mod 4, so the low two bits of the product equal those of the
            // sum. The branch therefore runs only when intermediate + twist is a multiple of 4.
            // Example: a sum of 8 gives 1224, and 1224 & 3 is 0.
            if ((((intermediate + twist) * 0x99) & 3) == 0) {
                // Precedence: twist + seed is computed first and then XORed with the rotation,
                // before the += adds the result.
                intermediate += twist + seed ^ Integer.rotateRight(theta, intermediate & 0x1F);
            }
            accum = Integer.rotateRight(intermediate, seed & 0x1F) ^ (intermediate - theta);
            theta ^= (theta + value) ^ ((accum + value) * 0x3B5);
            result[index] = Integer.rotateLeft(intermediate, 0x1F) ^ accum ^ theta;
        }
        return result;
    }

    /**
     * Mixes two ints into one. blend is symmetric in the arguments, but route also adds left, so
     * swapping left and right can select a different branch and give a different result.
     */
    public int mixPair(int left, int right) {
        int blend = right ^ left ^ this.seed;
        int flip = Integer.reverseBytes(blend) ^ 0x1F82B5EF;
        int accent = this.seed;
        int shadow = (blend | accent) ^ (blend & 0x211);
        shadow += (flip | shadow) ^ (flip & 0x15);
        // The & 3 yields 0..3, so exactly one of the four branches runs. Example: blend 5 and left
        // 2 give 7 & 3 = 3, which takes the final else.
        int route = (blend + left) & 3;
        if (route == 0) {
            flip ^= left + flip ^ (shadow + left) * 0x337;
        } else if (route == 1) {
            blend ^= (Integer.reverse(accent) ^ blend) + Integer.rotateRight(flip, this.seed & 0x1F);
        } else if (route == 2) {
            flip = shadow - flip;
        } else {
            blend += (flip >> (shadow & 0x1F)) - (Integer.lowestOneBit(flip) ^ flip);
        }
        // A signed comparison on wrapped int arithmetic, so overflow in shadow - blend can flip
        // which branch is taken.
        if (shadow - blend <= blend) {
            shadow ^= (Integer.rotateLeft(shadow, flip & 0x1F) - (blend - flip));
            blend ^= (flip + flip) * 0x1CF;
        } else {
            flip -= flip + blend;
        }
        // Precedence: the rotation plus flip is computed first and then XORed with blend.
        return Integer.rotateLeft(shadow, 0x1A) + flip ^ blend;
    }

    /**
     * Mixes a single int with seed in one pass, with no loop. Branch selection depends on a
     * wrapped multiply of seed and twist.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        int twist = 0x1F82B7BB ^ Integer.reverse(mix);
        int doubled = mix + mix;
        int scaled = doubled * 0x185;
        // this.seed * twist wraps on overflow, so the test compares wrapped products with twist
        // rather than true magnitudes.
        if (this.seed * twist <= twist) {
            int spread = twist + (twist + twist + (twist >> (twist & 0x1F)));
            twist = spread - (scaled >> (value & 0x1F) ^ spread * scaled);
        } else {
            int spread = Integer.highestOneBit(twist) ^ scaled;
            scaled ^= Integer.bitCount(value) ^ twist ^ spread;
        }
        // Precedence: & binds tighter than ^, so only twist & 0x2EB is masked before the XORs.
        int tail = (twist | twist) ^ twist & 0x2EB ^ twist;
        // Precedence: (mix - doubled) is XORed with (rotated scaled - tail).
        return mix - doubled ^ Integer.rotateLeft(scaled, 1) - tail;
    }

    /**
     * Hashes text together with extra and seed into one int. Null is treated as empty, and at most
     * 64 iterations run.
     */
    public int hashString(String text, int extra) {
        int mix = extra ^ this.seed;
        int reversed = Integer.reverse(mix);
        int state = 0x1F82B68B;
        int hash = reversed ^ 0x1F82B68B;
        int index = 0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        while (index < limit) {
            text.charAt(index);
            int spread = hash ^ (hash + state) * 0x38F;
            mix -= state + mix;
            hash = spread - ((spread | state) ^ spread & 0x65) ^ (Integer.reverseBytes(mix) ^ mix);
            int rounds = 4;
            // rounds-- > 0 runs the body four times, with rounds equal to 3, 2, 1 and 0 inside it;
            // those values feed reverseBytes.
            while (rounds-- > 0) {
                int next = state - ((state | hash) ^ state & 0xB0);
                state = next - (((mix | mix) ^ mix & 0x29E) - (Integer.reverseBytes(rounds) ^ next));
            }
            index++;
        }
        // Precedence: rotated state plus hash, then XOR with mix.
        return Integer.rotateLeft(state, 0x1C) + hash ^ mix;
    }

    /**
     * Returns an array the same length as the input, capped at 32 entries; null gives an empty
     * array. accumulator carries across elements.
     */
    public int[] scrambleArray(int[] values) {
        int reversed = Integer.reverse(this.seed);
        int state = 0x1F82B6BE;
        int accumulator = reversed ^ 0x1F82B6BE;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        while (index < count) {
            int value = values[index];
            int seedValue = this.seed;
            int shift = (accumulator ^ seedValue) - (seedValue + state) * 0x213;
            int angle = state + (Integer.reverse(state) ^ accumulator ^ shift + value);
            int rotate;
            // A signed comparison: when XORing with accumulator sets the sign bit of angle, the
            // left side becomes negative and the first branch runs.
            if ((angle ^ accumulator) < angle) {
                rotate = angle - (shift >>> (this.seed & 0x1F));
                accumulator += accumulator ^ shift;
            } else {
                rotate = angle + (shift ^ accumulator);
            }
            state = rotate ^ rotate;
            // product uses accumulator before the next line updates it. Swapping these two lines
            // would change every output.
            int product = accumulator * value;
            accumulator ^= Integer.reverse(value) ^ state;
            results[index++] = Integer.rotateLeft(state, 0x18) ^ product ^ accumulator;
        }
        return results;
    }

    /**
     * Groups the first 32 values into up to 15 buckets, keyed 0..14. Values are visited from last
     * to first, and each stored entry is value ^ mix, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 0x1F82B80F;
        int mix = bitCount ^ 0x1F82B80F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so iteration follows the order in which buckets first received an
        // entry, not numeric key order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int lowered = key ^ Integer.lowestOneBit(this.seed);
            int rotated = Integer.rotateRight(state, this.seed & 0x1F);
            int seedValue = this.seed;
            mix ^= rotated - (mix + seedValue);
            state += (seedValue + lowered) * 0x171;
            int shift = value & 0x1F;
            key = lowered + (Integer.rotateLeft(mix, shift) ^ Integer.rotateRight(mix, this.seed & 0x1F));
            int mixShift = mix & 0x1F;
            // Only routes 0 and 1 have their own branches; routes 2 and 3 both rotate mix.
            int route = Integer.rotateRight(mix, mixShift) & 3;
            if (route == 0) {
                key = mix * state;
            } else if (route == 1) {
                state ^= (state + key) * 0x51 ^ Integer.rotateRight(mix, mixShift);
            } else {
                mix = Integer.rotateLeft(mix, shift);
            }
            int pass = 1;
            // pass starts at 1, so the body runs exactly once.
            while (pass-- > 0) {
                mix += state >>> (mix & 0x1F) ^ key << (key & 0x1F);
                state -= this.seed * mix;
            }
            // Clearing the sign bit keeps % non-negative. Example: an all-ones int becomes
            // 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(key, 16) + mix ^ state) & 0x7FFFFFFF) % 15;
            // A bucket list is created the first time its key appears; later values with the same
            // key append to that same list in visit order.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(value ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces. Every character lands in
     * exactly one piece, in order, so joining the pieces gives back the truncated text. Null or
     * empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 0x1F82B877;
        int mix = bitCount ^ 0x1F82B877;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = text.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Precedence: key - c - (...) is evaluated before XORing with state, and & binds
                // before | and ^ inside the parentheses.
                int next = state ^ key - c - ((mix | state) ^ mix & 5);
                state = next - (mix + next - (this.seed ^ mix));
            }
            key ^= key >>> (key & 0x1F) ^ mix - c;
            int shift = c & 0x1F;
            mix = (mix ^ ((state | c) ^ state & 0x371)) + (key - key + (key >>> shift));
            // rotateLeft and key are compared as signed ints, so a set top bit makes either side
            // negative.
            if (Integer.rotateLeft(mix, shift) >= key) {
                state = (state << (this.seed & 0x1F)) + state * state;
                key += mix ^ key;
            } else {
                mix = mix + key ^ state + c;
            }
            token.append(c);
            // A piece ends after this character only when bits 0 and 2 of the mixed value are both
            // clear, which happens for one mixed value in four.
            if (((Integer.rotateLeft(key, 0xA) - mix ^ state) & 5) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
            i++;
        }
        // Flushes the trailing characters that reached the end without meeting the cut condition,
        // so no input is dropped.
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 if none does.
     * Later matches overwrite earlier ones because the scan never stops early. The comparison uses
     * the derived value, not values[cursor] itself.
     */
    public int lastMatchIndex(int[] values, int target) {
        int primary = this.seed ^ target;
        int swapped = Integer.reverseBytes(primary);
        int registry = 0x1F82B89B;
        int secondary = swapped ^ 0x1F82B89B;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        int cursor = 0;
        while (cursor < count) {
            int value = values[cursor];
            int mixed = registry ^ (primary << (value & 0x1F)) + (registry + secondary) * 0xA7;
            // mixed does not change inside this loop. mixed >> spin >= mixed holds exactly when
            // mixed <= 0 (for example -4 >> 1 is -2, which is at least -4, while 4 >> 1 is 2,
            // which is less than 4), so both spins take the same branch.
            for (int spin = 2; spin > 0; spin--) {
                if ((mixed >> (spin & 0x1F)) >= mixed) {
                    secondary ^= mixed + value - secondary * value;
                } else {
                    primary ^= primary * primary - ((secondary | secondary) ^ secondary & 0xAD);
                }
            }
            registry = (mixed ^ secondary - value + (mixed + secondary) * 0x1F) - (primary - primary - (secondary + primary));
            // Precedence: rotated registry plus secondary, then XOR primary, and only then the ==
            // test.
            if ((Integer.rotateLeft(registry, 15) + secondary ^ primary) == target) {
                match = cursor;
            }
            cursor++;
        }
        return match;
    }

    /**
     * Counts items under keys made of the trimmed item, with null taken as empty, plus one or two
     * hex digits from a 5-bit value (0..1f). The suffix depends on position, so equal items can be
     * counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0x1F82B7F7;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < length) {
            String current = items[i];
            // A null item contributes 0 instead of a hashCode.
            int c = current == null ? 0 : current.hashCode();
            int center = key - (state + 0x1F82B7F7) * 0x25;
            state -= 0x1F82B7F7 * c + (c ^ state);
            int mixed;
            if ((Integer.lowestOneBit(center) ^ center) == state) {
                int spread = center + (Integer.reverseBytes(state) ^ center);
                mixed = spread ^ 0x1F82B7F7 >> (spread & 0x1F);
            } else {
                mixed = (center + 0x1F82B7F7) * 0x161 + (Integer.reverseBytes(state) ^ state);
            }
            key = mixed - ((0x1F82B7F7 ^ mixed) + mixed * mixed);
            String raw = items[i] == null ? "" : items[i].trim();
            // Example: item " a " with a suffix value of 10 gives the key "aa", because
            // toHexString(10) is "a".
            String token = raw + Integer.toHexString((Integer.rotateLeft(0x1F82B7F7, 0x13) + key ^ state) & 0x1F);
            Integer existing = counts.get(token);
            // The first sighting of a key stores 1 and later ones increment. LinkedHashMap keeps
            // keys in first-seen order.
            counts.put(token, existing == null ? 1 : existing + 1);
            i++;
        }
        return counts;
    }

    /**
     * Returns running totals: entry i holds the sum of the first i+1 subtracted terms. The array
     * is capped at 32 entries and is empty for null.
     */
    public long[] mixLongs(int[] values) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int stream = 0x1F82B7B8;
        int mask = reversed ^ 0x1F82B7B8;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] diffs = new long[size];
        long total = 0L;
        int index = 0;
        while (index < size) {
            int value = values[index];
            // A signed comparison against stream; the rotation amount comes from the low five bits
            // of the input value.
            if (Integer.rotateRight(base - (stream + value ^ mask + stream) - mask * mask, value & 0x1F) > stream) {
                base = this.seed ^ mask;
                mask = base ^ base;
            } else {
                base = stream >> (mask & 0x1F);
            }
            int digest = stream ^ (Integer.bitCount(base) ^ mask ^ (Integer.bitCount(stream) ^ mask));
            int drift = digest - Integer.rotateRight(digest, digest & 0x1F);
            stream = drift ^ this.seed + base + (drift ^ drift);
            // Precedence: the int is sign-extended to long and shifted into the high 32 bits, then
            // XORed with stream zero-extended into the low 32 bits. The long subtraction wraps on
            // overflow.
            total -= (long) (Integer.rotateLeft(stream, 5) - mask ^ base) << 32 ^ stream & 0xFFFFFFFFL;
            diffs[index++] = total;
        }
        return diffs;
    }

    /**
     * Returns the last cursor whose computed hash equals target, or -1. The whole capped range is
     * scanned, so later matches replace earlier ones.
     */
    public int findMatch(int[] values, int target) {
        int token = this.seed ^ target;
        int swapped = Integer.reverseBytes(token);
        int stream = 0x1F82B594;
        int tail = swapped ^ 0x1F82B594;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int cursor = 0;
        while (cursor < length) {
            int value = values[cursor];
            int step = stream + ((this.seed | tail) ^ tail & 0x197);
            stream = step - (step + step) * 0x215;
            int loop = 0;
            // Three rounds that feed token and stream into each other; the loop counter also
            // enters stream through (stream | loop).
            while (loop < 3) {
                token ^= (token | stream) ^ token & 0x297;
                stream ^= ((this.seed | token) ^ token & 0x304) - ((stream | loop) ^ stream & 0x3B1);
                loop++;
            }
            token ^= (stream | stream) ^ stream & 0x2FA;
            int hash = Integer.rotateLeft(stream, 0xD) ^ token ^ tail;
            if (hash == target) {
                found = cursor;
            }
            cursor++;
        }
        return found;
    }

    /**
     * Splits the first 64 characters into consecutive pieces that, joined, give back the truncated
     * line. A cut follows a character when bits 0 and 2 of the mixed value are clear.
     */
    public String[] splitTokens(String line) {
        int bitCount = Integer.bitCount(this.seed);
        int cipher = 0x1F82B6B4;
        int depth = bitCount ^ 0x1F82B6B4;
        if (line == null) {
            line = "";
        }
        int len = Math.min(line.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = line.charAt(i);
            // Four rounds update depth using cipher, and cipher itself is left unchanged here.
            for (int round = 0; round < 4; round++) {
                int spread = depth >> (this.seed & 0x1F) ^ cipher + cipher;
                depth = depth * spread - Integer.rotateRight(depth, spread & 0x1F);
            }
            int masked = (cipher | c) ^ cipher & 0xE0;
            int scaled = masked + (masked * c - depth * c);
            int shift = scaled & 0x1F;
            int offset;
            // A signed comparison; the branch decides both the new cipher and how offset is
            // derived.
            if (Integer.rotateLeft(depth, shift) > scaled) {
                cipher = depth - scaled + (depth + depth) * 0x3CB;
                offset = scaled - this.seed + ((scaled | cipher) ^ scaled & 0x36D);
            } else {
                scaled = (this.seed + depth) * 0x21F;
                offset = Integer.rotateLeft(cipher, shift);
            }
            int mark = scaled - offset + (cipher + depth - (cipher & 0x2C2 ^ (cipher | c)));
            cipher = (depth << (c & 0x1F)) + (mark + c) * 0x1C3;
            buffer.append(c);
            if (((Integer.rotateLeft(cipher, 0xF) + depth ^ mark) & 5) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
            i++;
        }
        // Appends any trailing characters so that the pieces cover the whole truncated line.
        if (buffer.length() > 0) {
            pieces.add(buffer.toString());
        }
        String[] out = new String[pieces.size()];
        // The presized array fits the list exactly, so toArray fills it and returns it.
        out = pieces.toArray(out);
        return out;
    }

    /**
     * Like mixLongs, returns running totals, here by adding each packed term. Entry i is the sum
     * of terms 0..i; it is capped at 32 entries and empty for null.
     */
    public long[] prefixMix(int[] numbers) {
        int m1 = this.seed;
        int swapped = Integer.reverseBytes(m1);
        int c = 0x1F82B8DC;
        int registry = swapped ^ 0x1F82B8DC;
        int size = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] results = new long[size];
        long total = 0L;
        int index = 0;
        while (index < size) {
            int n = numbers[index];
            int a = registry + Integer.rotateRight(m1, m1 & 0x1F);
            int shift = c & 0x1F;
            registry = a - (Integer.rotateRight(c, shift) + ((c | a) ^ c & 0x1BA));
            int e = m1 ^ Integer.rotateRight(registry, this.seed & 0x1F);
            // Precedence: (registry - n) & 3. Values 0 and 1 get their own branches, and 2 and 3
            // share the else.
            int mask = registry - n & 3;
            if (mask == 0) {
                c ^= Integer.rotateRight(c, shift);
            } else if (mask == 1) {
                e -= (e << shift) - (registry + c) * 0x3C1;
            } else {
                registry -= registry - this.seed ^ e - registry;
            }
            m1 = e * this.seed;
            // Packs a sign-extended int into the high half and c zero-extended into the low half,
            // then adds it to the wrapping long total.
            total += (long) (Integer.rotateLeft(c, 0x12) - registry ^ m1) << 32 ^ c & 0xFFFFFFFFL;
            results[index] = total;
            index++;
        }
        return results;
    }

    /**
     * Emits one character in 32..95 per input character for the first 64, reading them from last
     * to first, so output position i corresponds to input position size-1-i.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 0x1F82B584;
        int e1 = reversed ^ 0x1F82B584;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (index < size) {
            char letter = text.charAt(size - 1 - index);
            int harm = mix ^ ((e1 + e1) * 0x2E3 ^ (mix ^ letter));
            // Precedence: (state + harm) & 3, giving 0..3.
            int route = state + harm & 3;
            if (route == 0) {
                state += Integer.rotateRight(state, e1 & 0x1F);
            } else if (route == 1) {
                state = harm - e1;
            } else if (route == 2) {
                int adjust = (this.seed | e1) ^ e1 & 0x250;
                harm -= adjust;
            } else if (route == 3) {
                int adjust = ((state | harm) ^ state & 0x26C) + ((state | e1) ^ state & 0x2D1);
                harm -= adjust;
            } else {
                harm = Integer.rotateRight(e1, this.seed & 0x1F);
            }
            int step = 0;
            while (step < 4) {
                harm -= e1 ^ e1;
                step++;
            }
            // reverse on a char widened to int moves its 16 bits into the high half of the word
            // before the XOR with state.
            int flipped = Integer.reverse(letter) ^ state;
            int shift = letter & 0x1F;
            e1 ^= flipped - Integer.rotateLeft(e1, shift);
            mix = harm - ((harm + state) * 0x3B5 - Integer.rotateLeft(e1, shift));
            // Masking with 0x3F and adding 32 keeps each emitted character printable, in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 0x19) - e1 ^ state) & 0x3F) + 32));
            index++;
        }
        return sb.toString();
    }

    /**
     * Returns the last cursor whose score equals pivot, or -1. The full capped range is scanned
     * with no early exit.
     */
    public int indexOfMatch(int[] values, int pivot) {
        int mix = this.seed ^ pivot;
        int reversed = Integer.reverse(mix);
        int stream = 0x1F82B6A4;
        int tail = reversed ^ 0x1F82B6A4;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int cursor = 0;
        while (cursor < total) {
            int v = values[cursor];
            int delta = (tail & 0x259 ^ (tail | stream)) + (stream - stream);
            // Precedence: & binds before ^, so this is (stream | mix) ^ (stream & 0x162), compared
            // signed with mix.
            if (((stream | mix) ^ stream & 0x162) < mix) {
                mix -= stream * delta ^ (mix + this.seed) * 0x7B;
                delta = Integer.rotateRight(delta, this.seed & 0x1F);
            } else {
                stream += stream + delta ^ stream - mix;
            }
            mix -= (mix + this.seed) * 0x235 - ((delta | this.seed) ^ delta & 0x2DD);
            stream = (stream >> (stream & 0x1F)) + (delta + mix);
            int spread = delta - (this.seed + delta ^ mix + mix);
            tail = spread ^ spread + stream;
            // Precedence: rotated stream plus tail, then XOR with mix.
            int score = Integer.rotateLeft(stream, 3) + tail ^ mix;
            if (score == pivot) {
                result = cursor;
            }
            cursor++;
        }
        return result;
    }

    /**
     * Produces count values clamped to 0..64: a negative count gives an empty list and 100 gives
     * 64. The list is built in order while idx counts down from limit-1 to 0.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int spin = 0x1F82B567;
        int twist = bitCount ^ 0x1F82B567;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            int idx = limit - 1 - i;
            int rot = spin + Integer.rotateRight(mix, mix & 0x1F);
            int a = mix - ((this.seed ^ mix) + (rot - mix));
            int t = twist ^ a;
            spin = rot ^ Integer.rotateRight(twist, idx & 0x1F) + t;
            int reps = 4;
            // The do-while runs four times.
            do {
                if (t != a) {
                    spin ^= spin * twist - (twist >> (spin & 0x1F));
                } else {
                    spin -= a - spin + (twist + a) * 0x67;
                }
            } while (--reps > 0);
            int tripled = a + (a + a);
            int g1 = 0;
            while (g1++ < 3) {
                spin = twist - twist;
            }
            mix = tripled ^ (idx + spin) * 0x385;
            // The high 32 bits come from the sign-extended mixed int and the low 32 bits from spin
            // zero-extended.
            out.add((long) (Integer.rotateLeft(spin, 5) - twist ^ mix) << 32 ^ spin & 0xffffffffL);
            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks that rejoin to the truncated input; a
     * chunk ends when bit 1 of the mixed value is clear, about every second character on average.
     */
    public List<String> splitChunks(String input) {
        int extra = this.seed;
        int reversed = Integer.reverse(extra);
        int magic = 0x1F82B59E;
        int twist = reversed ^ 0x1F82B59E;
        if (input == null) {
            input = "";
        }
        int bound = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder piece = new StringBuilder();
        int i = 0;
        while (i < bound) {
            char c = input.charAt(i);
            Integer.rotateLeft(twist, extra & 0x1F);
            for (int k = 0; k < 2; k++) {
                int shift = magic & 0x1F;
                twist -= (twist >> shift) + (twist << shift);
            }
            int span = extra + (twist + c - Integer.rotateRight(extra, this.seed & 0x1F));
            for (int k = 0; k < 3; k++) {
                // The ternary is the right-hand side of ^=. Its condition is the signed test
                // (magic << n) > 31.
                magic ^= magic << (span & 0x1F) > 31 ? (magic | span) ^ magic & 0x35A : ((span | span) ^ span & 0xA1) + (span & 0x352 ^ (span | twist));
            }
            extra = span - (twist - magic ^ (twist + span) * 0x155);
            twist = (twist >>> (extra & 0x1F)) + (extra + magic) * 0x13F;
            piece.append(c);
            // Only bit 1 is tested, unlike the other splitters, which test bits 0 and 2 or the low
            // two bits.
            if (((Integer.rotateLeft(magic, 0x1A) - twist ^ extra) & 2) == 0) {
                parts.add(piece.toString());
                piece = new StringBuilder();
            }
            i++;
        }
        if (piece.length() > 0) {
            parts.add(piece.toString());
        }
        return parts;
    }

    /**
     * Returns an array the same length as the input, capped at 32 entries. idx, delta and registry
     * carry between elements.
     */
    public int[] mixArray(int[] source) {
        int idx = this.seed;
        int bitCount = Integer.bitCount(idx);
        int delta = 0x1F82B635;
        int registry = bitCount ^ 0x1F82B635;
        int count = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[count];
        int i = 0;
        while (i < count) {
            int val = source[i];
            // Four passes, with pass counting down from 4 to 1 and entering delta.
            for (int pass = 4; pass > 0; pass--) {
                idx += (delta + this.seed) * 0x36B ^ ((idx | registry) ^ idx & 0x281);
                delta -= registry - pass ^ idx + idx;
            }
            int inner = idx * this.seed;
            int loop = 2;
            while (loop-- > 0) {
                // Any negative rotation is <= 1, so values with the top bit set take the first
                // branch.
                if (Integer.rotateRight(inner, seed & 0x1F) <= 1) {
                    delta -= (inner | inner) ^ inner & 0x150 ^ delta + delta;
                } else {
                    inner += registry - inner - (inner << (inner & 0x1F));
                }
            }
            delta ^= inner - this.seed - (Integer.reverse(this.seed) ^ inner);
            // The element value enters here; the inner + registry and registry terms cancel only
            // when there is no overflow in between, and otherwise they wrap.
            idx = val + registry - (inner + registry);
            output[i] = Integer.rotateLeft(delta, 0x1D) - registry ^ idx;
            i++;
        }
        return output;
    }

    /**
     * Sorts derived values, not the inputs. Each element is first mixed into out, then the whole
     * out array is selection-sorted in place. Input is capped at 32 elements, and null gives an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int slot = 0x1F82B8A7;
        int tail = reversed ^ 0x1F82B8A7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int i = 0;
        while (i < count) {
            int v = values[i];
            // rot is taken from slot before this element's loops modify slot.
            int rot = Integer.rotateLeft(slot, tail & 0x1F);
            int rep = 3;
            while (rep-- > 0) {
                slot -= rot * v;
                state ^= state ^ rot;
            }
            rep = 3;
            while (rep-- > 0) {
                state ^= Integer.reverse(this.seed);
                rot = state - rot;
            }
            int h = Integer.rotateLeft(state, rot & 0x1F);
            int shift = slot & 0x1F;
            tail = rot - (h ^ slot << shift);
            slot += Integer.rotateRight(slot, shift);
            out[i++] = Integer.rotateLeft(slot, 0x13) - tail ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        int outer = 0;
        while (outer < count) {
            int j = outer + 1;
            int best = outer;
            while (j < count) {
                // A strict comparison, so among equal values the earliest one stays best. Swaps
                // can still move equal values past each other.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            // The swap also runs when best equals outer, in which case it leaves the array
            // unchanged.
            int tmp = out[outer];
            out[outer] = out[best];
            out[best] = tmp;
            outer++;
        }
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 cells per row, visiting each row from right to left. Null
     * rows are skipped, and empty or null input returns the packing of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 0x1F82B7E8;
        int mask = swapped ^ 0x1F82B7E8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int k = 0; k < cols; k++) {
                    // cols - 1 - k walks from the last capped column down to column 0.
                    int cell = matrix[row][cols - 1 - k];
                    int mixed = acc - ((acc ^ acc) - Integer.rotateLeft(acc, mask & 0x1F));
                    int route = state - state & 3;
                    if (route == 0) {
                        state = cell + mixed + mixed * mask;
                    } else if (route == 1) {
                        mask ^= (mixed + mask) * 0x205;
                    } else {
                        mixed = ((mask | state) ^ mask & 0xEF) - (this.seed + state);
                    }
                    int shift = state & 0x1F;
                    int spread = mask - (mask - mask - Integer.rotateLeft(mixed, shift));
                    acc = mixed + (spread >> shift);
                    mask = spread - Integer.rotateRight(acc, this.seed & 0x1F);
                }
            }
        }
        // The high 32 bits come from the sign-extended int expression and the low 32 bits from acc
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) + mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Starts from MixHasher7.mixOnce on a fresh instance created for each call, XORs in seed, then
     * mixes further locally.
     */
    public int mixSeeded(int x) {
        int inner = new MixHasher7().mixOnce(x) ^ this.seed;
        int spread = Integer.reverseBytes(inner) ^ 0x1F82B6CE;
        for (int k = 0; k < 3; k++) {
            spread ^= (spread | 0x1F82B6CE) ^ spread & 0x1B1;
        }
        // The >> is arithmetic, so a negative spread adds a negative folded term.
        int folded = spread + (spread >> 14);
        int offset = inner - 0x1F82B6CE * folded;
        // Precedence: the inner sum is rotated by 16 bits and then XORed with offset, and folded
        // is added before that XOR.
        return offset ^ Integer.rotateLeft(0x1F82B6CE + (offset * offset + (folded + 0x1F82B6CE)) + this.seed * offset, 0x10) + folded;
    }

    /**
     * Folds up to 16 by 16 cells, each row read from right to left and null rows skipped, into one
     * long packed from acc, mask and base.
     */
    public long foldMatrix(int[][] grid) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 0x1F82B829;
        int mask = reversed ^ 0x1F82B829;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int line = 0;
        while (line < rows) {
            int[] arr = grid[line];
            if (arr != null) {
                int col = Math.min(arr.length, 16);
                for (int k = 0; k < col; k++) {
                    int cell = grid[line][col - 1 - k];
                    base = acc - mask - (mask ^ acc);
                    int rotation = cell & 0x1F;
                    int twin = acc + (acc << rotation);
                    // pick values 0 and 3 modify base or twin; 1 and 2 fall through and leave both
                    // unchanged.
                    int pick = (mask >> (twin & 0x1F)) & 3;
                    if (pick == 0) {
                        base += twin * twin;
                    } else if (pick == 3) {
                        twin += (twin | base) ^ twin & 0x13;
                    } else if (pick != 1 && pick != 2) {
                        twin -= twin + twin - twin * base;
                    }
                    int seedValue = this.seed;
                    mask = base ^ seedValue;
                    // The rotation amount is the low five bits of the cell, so cell values
                    // differing by 32 rotate mask by the same amount.
                    acc = twin + (Integer.rotateRight(mask, rotation) ^ ((seedValue | base) ^ base & 0x179));
                }
            }
            line++;
        }
        return (long) (Integer.rotateLeft(acc, 4) + mask ^ base) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 by 16 cells, null rows skipped, but unlike the other grid methods it reads
     * each row from left to right.
     */
    public long foldRows(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1F82B546;
        int mask = reversed ^ 0x1F82B546;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int k = 0; k < cols; k++) {
                    int cell = grid[row][k];
                    int pass = 1;
                    // Runs once with pass equal to 0 inside the body, so the test reduces to state
                    // >= 0 and the else rotates by 0.
                    while (pass-- > 0) {
                        if (state - pass >= pass) {
                            state += acc * cell + (mask >>> (this.seed & 0x1F));
                        } else {
                            mask -= Integer.rotateRight(state, pass & 0x1F);
                        }
                    }
                    for (int round = 0; round < 3; round++) {
                        // In round 0 there is no shift, so a negative state fails this test; in
                        // rounds 1 and 2 >>> clears the sign bit, and the test passes unless state
                        // is small.
                        if (state >>> (round & 0x1F) >= 13) {
                            acc -= Integer.rotateRight(state, this.seed & 0x1F) - Integer.rotateRight(state, state & 0x1F);
                        } else {
                            acc += acc ^ acc ^ (Integer.lowestOneBit(this.seed) ^ acc);
                        }
                    }
                    int spread = state - (mask - this.seed - mask * mask);
                    mask += Integer.lowestOneBit(cell) ^ spread;
                    int next = spread ^ (acc >>> (mask & 0x1F) ^ spread + spread);
                    // Sets acc to mask, subject to int wrapping.
                    acc += mask - acc;
                    state = next ^ (acc ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mask) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value enters only through folded, and only
     * when route is 1.
     */
    public long foldLongs(long[] arr) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int base = 0x1F82B59A;
        int mask = reversed ^ 0x1F82B59A;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < count) {
            long value = arr[i];
            // XORs the high and low halves. Example: 0x100000002 gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int width = mask * base;
            int shift = base & 0x1F;
            int decay = 2;
            int blend;
            // The do-while runs twice, with blend recomputed from the updated width each time.
            do {
                blend = (width | base) ^ width & 0xA2;
                width += blend >> shift;
            } while (--decay > 0);
            // Precedence: (blend - width) & 3.
            int route = blend - width & 3;
            if (route == 0) {
                blend ^= blend + base;
            } else if (route == 1) {
                base -= folded * width;
            } else if (route == 2) {
                base = (blend ^ blend) - (blend - base);
            } else {
                width ^= route != 3 ? width + base ^ base - blend : base ^ width;
            }
            acc = (base + width) * 0x35D ^ blend - this.seed ^ blend;
            mask = width ^ base - width + Integer.rotateRight(acc, width & 0x1F);
            i++;
        }
        return (long) (Integer.rotateLeft(base, 5) ^ acc ^ mask) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into a packed long driven by acc, mask and state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 0x1F82B8A7;
        int mask = bitCount ^ 0x1F82B8A7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            mask = acc - this.seed;
            // Only routes 2 and 3 change state here; routes 0 and 1 leave it as is.
            int route = ((acc | acc) ^ acc & 0x274) & 3;
            if (route == 2) {
                mask += (state + mask) * 0x43 ^ (Integer.bitCount(state) ^ acc);
            } else if (route == 3) {
                acc ^= Integer.rotateRight(mask, state & 0x1F);
            }
            state = Integer.reverseBytes(this.seed) ^ acc;
            int pass = 4;
            // pass takes the values 3, 2, 1 and 0 inside the body, so the threshold compared
            // against is state - pass.
            while (pass-- > 0) {
                if (state - pass <= 27) {
                    mask += this.seed * mask;
                } else {
                    acc -= (this.seed ^ state) + (acc >> (mask & 0x1F));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes the arguments with seed, then XORs the mixed values into the greatest common divisor
     * of two offset magnitudes.
     */
    public long gcdHash(int left, int right) {
        int blend = left ^ right ^ this.seed;
        int flip = Integer.reverse(blend) ^ 0x1F82B67F;
        int shift = blend & 0x1F;
        int spread = 0x1F82B67F + (Integer.rotateRight(blend, shift) - (0x1F82B67F + blend));
        int offset = spread - ((blend << (this.seed & 0x1F)) + ((spread | blend) ^ spread & 0x2E));
        int mixed = flip ^ (flip + flip) * 0x20B - (offset >>> shift);
        int acc = mixed ^ mixed - mixed;
        int rounds = 4;
        do {
            // blend + offset == offset holds exactly when blend is 0, even with wrapping; only
            // then is the bitCount form added. The loop runs four times.
            acc += blend + offset == offset ? Integer.bitCount(this.seed) ^ acc : ((this.seed | blend) ^ blend & 0x287) + (blend >>> (offset & 0x1F));
        } while (--rounds > 0);
        // Euclid's algorithm on the two offset magnitudes
        long first = Math.abs((long) left) + (blend & 0xFF) + 1L;
        // Math.abs on a long cannot overflow even for Integer.MIN_VALUE, and adding at least 1
        // makes both operands positive. Euclid's loop therefore reaches zero and returns.
        long second = Math.abs((long) right) + (offset & 0xFF) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous is the gcd here. Example: 12 and 18 go to (18, 12), then (12, 6), then
                // (6, 0), giving 6. It is XORed with the sign-extended int mix.
                return previous ^ (blend ^ Integer.rotateLeft(offset, 6) - acc);
            }
            second = previous % first;
        }
    }

    /**
     * Single-int mix. route from & 3 selects one of the four numbered branches.
     */
    public int mixIntRotated(int value) {
        int mix = this.seed ^ value;
        int twist = Integer.reverse(mix) ^ 0x1F82B805;
        int spread = twist + ((twist | 0x1F82B805) ^ twist & 0x369);
        int offset = 0x1F82B805 - (Integer.reverseBytes(spread) ^ mix);
        int scaled = offset + (offset + mix) * 0xD7;
        int route = Integer.rotateLeft(mix, spread & 0x1F) & 3;
        if (route == 0) {
            scaled ^= scaled + value - (scaled ^ mix);
        } else if (route == 1) {
            scaled -= (scaled | value) ^ scaled & 0xD4 ^ spread * scaled;
        } else if (route == 2) {
            mix = (mix | scaled) ^ scaled & 0x287;
        } else if (route == 3) {
            mix -= mix + scaled;
        } else {
            spread ^= spread >> (value & 0x1F);
        }
        // Precedence: & binds first, then ^; the rotation is taken before subtracting spread, and
        // the XOR with mix comes last.
        return Integer.rotateLeft((value | scaled) ^ scaled & 0x11 ^ scaled, 11) - spread ^ mix;
    }

    /**
     * Like gcdHash, returns a gcd XORed with mixed values, with the second operand offset by
     * rotated instead of offset.
     */
    public long gcdHashRounds(int left, int right) {
        int blend = left ^ right ^ this.seed;
        int flip = Integer.reverse(blend) ^ 0x1F82B6CE;
        int acc = flip ^ (Integer.highestOneBit(blend) ^ blend) - (flip - 0x1F82B6CE);
        int rounds = 2;
        for (int round = 0; round < 2; round++) {
            acc += acc ^ 0x1F82B6CE;
            blend -= blend * 0x1F82B6CE;
        }
        int seedValue;
        // The do-while runs twice, with rounds equal to 2 and then 1 when it is folded into acc.
        do {
            seedValue = this.seed;
            blend -= acc * acc ^ acc - seedValue;
            acc = (blend | rounds) ^ blend & 0x3C2 ^ ((blend | 0x1F82B6CE) ^ blend & 0x35E);
        } while (--rounds > 0);
        int rotated = Integer.rotateRight(0x1F82B6CE, seedValue & 0x1F);
        // lowestOneBit(0) is 0, so tail is -blend * 0x3B with wrapping.
        int tail = Integer.lowestOneBit(0) - blend * 0x3B;
        // Euclid's algorithm on the two offset magnitudes
        long first = Math.abs((long) left) + (blend & 0xFF) + 1L;
        long second = Math.abs((long) right) + (rotated & 0xFF) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Example: operands 7 and 5 go to (5, 2), then (2, 1), then (1, 0), so the gcd is
                // 1 before the XOR.
                return previous ^ (blend ^ Integer.rotateLeft(rotated, 31) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Mixes two ints into one. left enters both through blend and again directly, so the arguments
     * are not interchangeable.
     */
    public int mixPairRounds(int left, int right) {
        int blend = right ^ left ^ this.seed;
        int bitCount = Integer.bitCount(blend);
        int acc = 0x1F82B8A7;
        int mask = bitCount ^ 0x1F82B8A7;
        for (int round = 0; round < 2; round++) {
            // XORing acc with bitCount(left) ^ acc cancels acc, leaving bitCount(left), which is
            // 0..32.
            acc ^= Integer.bitCount(left) ^ acc;
            blend -= acc ^ mask ^ Integer.rotateRight(acc, blend & 0x1F);
        }
        int spread = blend ^ acc + blend;
        Integer.reverseBytes(mask);
        for (int round = 0; round < 3; round++) {
            // Three rounds; each rotation amount comes from the current mask.
            mask -= Integer.rotateRight(acc, mask & 0x1F) ^ spread * acc;
        }
        int folded = spread + acc - Integer.rotateLeft(mask, left & 0x1F);
        int tail = acc ^ (Integer.highestOneBit(left) ^ acc ^ (Integer.reverse(mask) ^ folded));
        // Precedence: the subtraction is computed first, then XORed with folded.
        return folded ^ Integer.rotateLeft(tail, 5) - (left * tail - (mask + tail));
    }

    /**
     * Folds up to 16 by 16 cells, each row read from right to left and null rows skipped, into a
     * long packed from reg, reg2 and carry.
     */
    public long foldNested(int[][] grid) {
        int reg2 = this.seed;
        int reversed = Integer.reverse(reg2);
        int reg = 0x1F82B74F;
        int carry = reversed ^ 0x1F82B74F;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int i = 0;
        while (i < rows) {
            int[] arr = grid[i];
            if (arr != null) {
                int cols = Math.min(arr.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Precedence: & binds before ^ and |, so the cell is ORed into carry and XORed
                    // with carry & 0x2DB.
                    carry += carry * reg + ((grid[i][cols - 1 - j] | carry) ^ carry & 0x2DB);
                    int spread = reg2 ^ ((carry | carry) ^ carry & 0x2AF) + ((reg | carry) ^ reg & 0x291);
                    int k = 3;
                    while (k-- > 0) {
                        spread += Integer.lowestOneBit(carry) ^ carry;
                        carry = Integer.rotateRight(carry, spread & 0x1F);
                    }
                    // The >> is arithmetic, so a negative carry keeps its sign in reg2.
                    reg2 = carry >> (reg - (spread + reg) & 0x1F);
                    k = 0;
                    while (k < 3) {
                        k++;
                    }
                    reg = Integer.rotateRight(carry, this.seed & 0x1F);
                }
            }
            i++;
        }
        return (long) (Integer.rotateLeft(reg, 0xB) ^ reg2 ^ carry) << 32 ^ reg & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, so each section holds characters in
     * reverse order. Example: "abc" yields sections that join to "cba". A cut follows when bit 2
     * of the mixed value is clear.
     */
    public String[] splitLines(String text) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int probe = 0x1F82B77A;
        int shift = bitCount ^ 0x1F82B77A;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> sections = new ArrayList<String>();
        StringBuilder section = new StringBuilder();
        int i = 0;
        while (i < length) {
            char symbol = text.charAt(length - 1 - i);
            int j = 1;
            // j starts at 1, so this body runs exactly once for each character.
            while (j-- > 0) {
                if (probe * probe >= base) {
                    base += base - this.seed;
                } else {
                    base -= shift * base;
                }
            }
            shift -= base >>> (base & 0x1F);
            int band = shift - base ^ shift - probe;
            // A signed comparison after the wrapped multiply.
            if ((this.seed + shift) * 0x3E1 < probe) {
                probe -= (shift + probe) * 0xC1;
                shift += (probe >>> (shift & 0x1F)) - (band + shift) * 0x195;
            } else {
                probe = (shift << (symbol & 0x1F)) + (probe + symbol) * 0x75 ^ probe;
            }
            base = (Integer.reverse(probe) ^ shift) + (shift + symbol) * 0x297;
            section.append(symbol);
            if (((Integer.rotateLeft(probe, 0x16) - shift ^ base) & 4) == 0) {
                sections.add(section.toString());
                section = new StringBuilder();
            }
            i++;
        }
        // Appends any trailing characters so that the sections cover the whole reversed text.
        if (section.length() > 0) {
            sections.add(section.toString());
        }
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into a List whose joined chunks
     * give that reversed text. A cut follows when the low two bits of the mixed value are both
     * clear.
     */
    public List<String> splitSegments(String text) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int bias = 0x1F82B6A0;
        int span = swapped ^ 0x1F82B6A0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        int i = 0;
        while (i < length) {
            char temp = text.charAt(length - 1 - i);
            int shift = bias & 0x1F;
            for (int cycle = 0; cycle < 3; cycle++) {
                // Shifts span three times by the same amount, base & 0x1F, with sign extension.
                span >>= base & 0x1F;
            }
            bias += ((this.seed | span) ^ span & 0x1BC) + Integer.rotateRight(base, shift);
            int ripple = span + (bias - base + ((base | temp) ^ base & 0x59));
            base += (bias + base) * 0x387;
            int stretch = ripple - ((ripple ^ temp) - (bias ^ bias));
            span = stretch - ((base + bias) * 0x3D9 + (stretch + base));
            chunk.append(temp);
            // One mixed value in four ends a chunk here, since both low bits must be zero.
            if (((Integer.rotateLeft(bias, 0x19) - span ^ base) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
            i++;
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }
}
