/*
 * Seeded bit-mixing routines that turn strings, primitive arrays, integers, a matrix and string
 * maps into ints, longs, byte arrays, printable strings, key histograms and buckets. Every method
 * reads the mutable seed field but never assigns it, and keeps its working state in locals, so
 * calls do not affect one another and the same seed and input always give the same output. Each
 * method starts several state words from fixed constants plus the seed, then advances them once
 * per element with shifts, rotations, masks and multiplies that wrap on overflow, and derives each
 * output from that state. Inputs are read only up to fixed caps, and null inputs are treated as
 * empty. mixViaHelper is the only method that also relies on another class, MixHasher4, to
 * transform its argument first.
 */
package app.hash92;

import app.hash76.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3 — seeded mixing functions over strings, primitive arrays and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer3 {

    /**
     * Methods that take an int parameter named salt shadow this field inside their bodies.
     */
    public final long salt = 588003424L;
    /**
     * Public and not final, so changing it between calls changes every method's output. Several
     * methods copy it into a local also named seed and change only that copy.
     */
    public int seed = 477322;

    // Trimmed strings with a mixed hex suffix, counted per resulting key
    public Map<String, Integer> tallyHashedKeys(String[] words) {
        // mix, p and q carry over from word to word, so each key's suffix depends on all earlier
        // words as well as the current one.
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int p = 588003611;
        int q = bitCount ^ 0x230c391b;
        // A null array gives zero passes and an empty map, and only the first 32 words are read.
        int maxLen = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> histogram = new LinkedHashMap<>();
        for(int i = 0; i < maxLen; ++i) {
            String w = words[i];
            // The hash is taken from the untrimmed word, while the key uses the trimmed text. So
            // "a" and " a" share key text but not state.
            int hCode = w == null ? 0 : w.hashCode();
            // Takes the low two bits of mix rotated by p's low five bits. Values 2 and 3 both fall
            // through to the last branch.
            int op = Integer.rotateRight(mix, p & 0x1f) & 3;
            if(op == 0) {
                p += mix >>> (hCode & 0x1f);
            } else if(op == 1) {
                // q ^ q is zero, so the added term reduces to q rotated left by its own low five
                // bits.
                q ^= Integer.rotateLeft(q, q & 0x1f) + (q ^ q);
            } else {
                mix = (mix + q) * 87 + p * hCode;
            }
            // >> is an arithmetic shift, so a negative p fills the top bits with ones. The seed's
            // low five bits give the shift amount.
            int shifted = p + (p >> (this.seed & 0x1f));
            mix -= shifted * mix + (shifted + mix) * 927;
            p = shifted ^ Integer.rotateRight(mix, hCode & 0x1f);
            // A null word becomes empty text, so its key is the suffix alone.
            String trimmed = words[i] != null ? words[i].trim() : "";
            // The + is applied before the ^, and the 0x1f mask makes the suffix one or two hex
            // digits, 0 to 1f. For example, 0x1a gives "1a" and 7 gives "7". Different words can
            // meet on one key, such as "a" with suffix "1b" and "a1" with suffix "b".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(p, 3) + q ^ mix) & 0x1f);
            // A LinkedHashMap keeps keys in the order they were first seen, and put on an existing
            // key changes only its count.
            int count = histogram.get(key) != null ? 1 + histogram.get(key) : 1;
            histogram.put(key, count);
        }
        return histogram;
    }

    // Integer mixer
    public int mixInt(int input) {
        // Straight-line mixing with no loops or branches other than the choice of tail, so the
        // result is fixed by seed and input alone.
        int value = seed ^ input;
        int sequence = 0x230c3a3b ^ Integer.reverse(value);
        // (sequence | sequence) ^ (sequence & 0x24f) equals sequence with the 0x24f bits cleared,
        // and that value is then XORed with (seed + sequence) * 487.
        int calculate = value - ((seed + sequence) * 487 ^ ((sequence | sequence) ^ sequence & 0x24f));
        int step = -1581813902 - (input ^ calculate);
        int folded = step - (step + calculate ^ Integer.rotateLeft(calculate, calculate & 0x1f));
        // The tail depends on whether seed + folded equals calculate. In the second case, - binds
        // tighter than ^, so it is calculate ^ (calculate - 1).
        int tail = seed + folded != calculate ? (calculate + calculate) * 419 : calculate ^ calculate - 1;
        // Read as (rotateLeft(folded, 27) - sequence) ^ tail.
        return Integer.rotateLeft(folded, 27) - sequence ^ tail;
    }

    // Trimmed strings with a mixed hex suffix, counted per resulting key (second variant)
    public Map<String, Integer> tallyTrimmedKeys(String[] words) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 588003894;
        int q = reverseBytes ^ 0x230c3a36;
        // A null array gives an empty map, and at most 32 words are tallied.
        int maxLen = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<>();
        for(int i = 0; i < maxLen; ++i) {
            String word = words[i];
            int hCode = word == null ? 0 : word.hashCode();
            int count = 1;
            // rounds starts at 1 and is post-decremented, so the body runs exactly once per word.
            for(int rounds = 1; rounds-- > 0; ) {
                // Signed comparison: the branch depends on whether XOR with q makes mix grow or
                // shrink as a signed int.
                if((mix ^ q) >= mix) {
                    q ^= this.seed ^ p;
                } else {
                    // (mix | mix) ^ (mix & 0xc) is mix with bits 2 and 3 cleared, so p becomes
                    // about 2p + mix plus that masked value.
                    p += p + mix + ((mix | mix) ^ mix & 0xc);
                }
            }
            // The word's hash enters q here and reaches p through reduced, so the suffix depends
            // on the word itself and on all earlier words.
            q += mix - hCode;
            int mixed = mix + ((mix + p) * 589 + q * mix);
            int reduced = p - hCode * mixed;
            p = reduced - (((reduced | q) ^ reduced & 0x16f) - (mixed - mixed));
            // & binds tighter than ^, so the subtracted term is (q | mixed) ^ (q & 0x1fd).
            mix = mixed - ((q | mixed) ^ q & 0x1fd);
            // The three values are XORed, then masked to five bits, so the suffix is 0 to 1f in
            // hex. As with tallyHashedKeys, null words give just the suffix, and separate words
            // can end up on the same key.
            String key = (words[i] != null ? words[i].trim() : "") + Integer.toHexString((Integer.rotateLeft(p, 3) ^ mix ^ q) & 0x1f);
            count = hist.get(key) != null ? 1 + hist.get(key) : 1;
            hist.put(key, count);
        }
        return hist;
    }

    // Ints grouped into 5 buckets, values masked
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] input) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int p = 588004318;
        int q = reverse ^ 0x230c3bde;
        // A null array returns an empty map, and at most 32 values are bucketed.
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for(int i = 0; i < maxLen; ++i) {
            int x = input[i];
            // pin brings the input value into p at the next step. The value also appears directly
            // in the stored x ^ q.
            int pin = mix ^ x;
            Integer.highestOneBit(p);
            for(int counter = 0; counter < 4; ++counter) {
                int sum = q + mix;
                p -= sum ^ sum;
            }
            // Integer.lowestOneBit keeps only p's lowest set bit (0 when p is 0), and that bit is
            // XORed with q and pin.
            p = Integer.lowestOneBit(p) ^ q ^ pin;
            // Four passes. Each pass either XORs mix with a multiple of 2*mix or leaves it as it
            // is, depending on a signed comparison with p.
            for(int condition = 4; condition-- > 0; ) {
                int doubled = mix + mix;
                if(doubled * 795 <= p) {
                    mix ^= doubled * 55;
                } else {
                    mix -= q - q;
                }
            }
            // Read as (p >>> (p & 0x1f)) ^ p. The unsigned shift means the top bits fill with
            // zeros.
            q = p >>> (p & 0x1f) ^ p;
            // Clearing the sign bit keeps % 5 in the range 0 to 4. For example, -7 & 0x7fffffff is
            // 2147483641, and 2147483641 % 5 is 1, whereas -7 % 5 would be -2.
            int key = ((Integer.rotateLeft(p, 19) - q ^ mix) & 0x7fffffff) % 5;
            // Lists are created only for buckets that get a value, so the map may hold fewer than
            // five keys, ordered by first use rather than by number.
            List<Integer> bucket = buckets.get(key);
            if(bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored value is x XORed with the q computed for this element, so recovering x
            // would need the same q.
            bucket.add(x ^ q);
        }
        return buckets;
    }

    // Bytes scrambled with a salt-derived running state
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        // The caller's salt enters only through this XOR with the seed, so salt and seed values
        // with the same XOR give identical output.
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int p = 588003560;
        int q = reverse ^ 0x230c38e8;
        // The output has the same length as the input, capped at 32. A null array gives an empty
        // array.
        int upBound = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] output = new byte[upBound];
        for(int i = 0; i < upBound; ++i) {
            byte b = bytes[i];
            // Three passes with idx equal to 2, 1 and 0, so idx's low bits are folded into p.
            for(int idx = 3; idx-- > 0; ) {
                q += mixed - p;
                p ^= (q | idx) ^ q & 0x148;
            }
            int counted = Integer.bitCount(mixed) ^ p;
            int current = this.seed;
            int combined = counted ^ (mixed ^ current);
            // Precedence makes this (mixed + b) ^ (p << (b & 0x1f)) ^ ((p + mixed) - ((combined &
            // 0x26a) ^ (current | combined))). b is a signed byte, so bytes of 0x80 and above add
            // a negative value.
            q = mixed + b ^ p << (b & 0x1f) ^ p + mixed - (combined & 0x26a ^ (current | combined));
            int tmp = 4;
            // A do-while that runs four times, for tmp equal to 4, 3, 2 and 1.
            do {
                if((q ^ mixed) < mixed) {
                    q ^= p;
                } else {
                    int latest = this.seed;
                    p += latest * p ^ ((q | latest) ^ q & 0x1b0);
                }
            } while(--tmp > 0);
            // The cast keeps only the low 8 bits of (rotateLeft(p, 3) + q) ^ mixed.
            output[i] = (byte)(Integer.rotateLeft(p, 3) + q ^ mixed);
        }
        return output;
    }

    // Reversed string mapped to printable characters
    public String mixStringReverse(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 588003798;
        int q = reverseBytes ^ 0x230c39d6;
        String str = text == null ? "" : text;
        // Characters are read from index count - 1 down to 0, so for text longer than 64 the first
        // 64 characters are used in reverse, not the last 64.
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < count; ++i) {
            char c = str.charAt(count - 1 - i);
            int base = q - ((Integer.reverse(this.seed) ^ mix) - (this.seed + q));
            int charMix = mix ^ (p + c) * 453 + (Integer.highestOneBit(base) ^ base);
            int offset = base + ((Integer.reverse(p) ^ base) - (this.seed + p));
            // Shifts come before &, so op is (charMix >>> (charMix & 0x1f)) & 3, one of four
            // cases.
            int op = charMix >>> (charMix & 0x1f) & 3;
            if(op == 0) {
                p -= Integer.rotateRight(charMix, c & 0x1f);
            } else if(op == 1) {
                p += p + offset;
            } else if(op == 2) {
                p += Integer.rotateLeft(charMix, offset & 0x1f) ^ (charMix + charMix) * 29;
            } else {
                charMix *= charMix;
            }
            // Runs once. Inside the body l is already 0, and p ^ p is 0, so the last addend is
            // zero.
            for(int l = 1; l-- > 0; ) {
                charMix = charMix + (p + offset - (charMix + charMix)) + (p ^ p ^ offset * l);
            }
            // charMix - (charMix + offset) is -offset once the wraparound cancels, so mix becomes
            // the negated offset.
            mix = charMix - (charMix + offset);
            q = offset ^ mix - this.seed;
            // The 0x3f mask gives 0 to 63, and adding 32 maps that onto ASCII 32 (space) through
            // 95 (underscore). The output always has one character per character read.
            sb.append((char)(((Integer.rotateLeft(p, 15) ^ mix ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Ints mixed element by element
    public int[] mixInts(int[] arr) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int p = 588003907;
        int q = bitCount ^ 0x230c3a43;
        // A null array gives an empty result, and at most 32 values are mixed.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[length];

        for(int i = 0; i < length; ++i) {
            int x = arr[i];
            // mix - (mix - x + (p - x)) simplifies to 2x - p, with wraparound.
            int diff = mix - (mix - x + (p - x));

            // Four rounds that change only p and q, with no dependence on x.
            int rounds = 4;
            do {
                p -= (q + q) * 773 + (p ^ q);
                // Read as ((seed + p) * 273) ^ (q + p).
                q ^= (this.seed + p) * 273 ^ q + p;
            } while(--rounds > 0);

            int tmp = diff - (p + x);
            q -= (p | tmp) ^ p & 0x37b;
            int folded = tmp - (q + x + Integer.rotateLeft(tmp, tmp & 0x1f));

            // p * q may overflow before the signed comparison with folded, which decides whether p
            // is rebuilt from shifted or reset.
            if(p * q < folded) {
                int shifted = p + (p << (x & 0x1f) ^ this.seed * p);
                p = shifted + ((Integer.reverse(shifted) ^ shifted) - (Integer.lowestOneBit(this.seed) ^ folded));
            } else {
                // folded ^ folded is zero, so this branch sets p to 0.
                p = folded ^ folded;
            }

            mix = folded ^ (Integer.bitCount(this.seed) ^ p);
            // Read as (rotateLeft(p, 8) + q) ^ mix.
            result[i] = Integer.rotateLeft(p, 8) + q ^ mix;
        }

        return result;
    }

    // Reversed characters counted into 5 buckets
    public int[] bucketCharCounts(String text) {
        int bitCount = Integer.bitCount(seed);
        int p = 588004029;
        int q = bitCount ^ 0x230c3abd;
        String str = text == null ? "" : text;
        // Only the first 64 characters are read, last one first. Empty or null text returns five
        // zero counts.
        int length = Math.min(str.length(), 64);
        int[] buckets = new int[5];
        for(int i = 0; i < length; ++i) {
            char ci = str.charAt(length - 1 - i);
            // Read as highestOneBit(p) ^ q ^ (q + q).
            int r = Integer.highestOneBit(p) ^ q ^ q + q;
            // The low two bits of seed ^ r choose which of q or r is changed before p is updated.
            int op = (seed ^ r) & 3;
            if(op == 0) {
                q -= r * p;
            } else if(op == 1) {
                r += q ^ p;
            } else if(op == 2) {
                r ^= p << (p & 0x1f);
            } else {
                q -= Integer.rotateRight(p, p & 0x1f);
            }

            // The character enters here through Integer.reverse(ci), which reverses the bits of
            // its code as an int.
            p = p + ((r >> (q & 0x1f)) - (Integer.lowestOneBit(seed) ^ q))
                    - (((q | q) ^ q & 0x2d3) + (Integer.reverse(ci) ^ r)) + ((seed | q) ^ q & 0xab);
            // Each character adds 1 to 4 to a single bucket, so the five counts sum to between
            // length and 4 * length. The sign-bit mask keeps the index in 0 to 4.
            buckets[((Integer.rotateLeft(p, 6) + q ^ r) & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return buckets;
    }

    // Integer mixer pre-scrambled by MixHasher4.scrambleBits
    public int mixViaHelper(int value) {
        // A new helper is created on every call, and value reaches the mixing only through its
        // scrambleBits result.
        MixHasher4 helper = new MixHasher4();
        int scrambled = helper.scrambleBits(value);
        int mixed = this.seed ^ scrambled;
        int rb = Integer.reverseBytes(mixed) ^ 0x230c3990;
        // Read as 588003728 + ((mixed + 588003728) ^ (588003728 + rb)), then XORed with rb rotated
        // by the scrambled value's low five bits.
        int acc = 588003728 + (mixed + 588003728 ^ 588003728 + rb) ^ Integer.rotateLeft(rb, scrambled & 0x1f);

        int i = 2;
        do {
            rb += acc ^ acc;
            acc = (rb | mixed) ^ rb & 0x1ed;
        } while(--i > 0);

        // & binds tighter than ^, so mixed is added to (scrambled | rb) ^ (rb & 0xb1).
        int folded = mixed + ((scrambled | rb) ^ rb & 0xb1);

        // Four passes with k equal to 3, 2, 1 and 0. Each pass either adds rb to folded or XORs
        // folded and k into acc.
        for(int k = 4; k-- > 0; ) {
            // >>> makes the shift unsigned. The branch adds rb only when the shifted folded equals
            // acc exactly.
            if(folded >>> (this.seed & 0x1f) == acc) {
                folded += rb;
            } else {
                acc ^= folded ^ k;
            }
        }

        return Integer.rotateLeft(acc, 11) + rb ^ folded;
    }

    // Integer mixer with three conditional rounds
    public int scrambleIntA(int value) {
        int mixed = this.seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int p = 588004149;
        int q = bitCount ^ 0x230c3b35;
        // Read as mixed ^ value ^ (mixed + value) ^ (1176008298 - seed * q). Because mixed ^ value
        // equals seed, value enters only through the sum and the later rounds.
        int r = mixed ^ value ^ mixed + value ^ 1176008298 - this.seed * q;

        // Three passes. r is fixed across them, so the signed test r + p < 30 changes only as p
        // changes.
        for(int j = 3; j-- > 0; ) {
            if(r + p < 30) {
                p ^= (p ^ value) + (q >> (p & 0x1f));
            } else {
                q ^= p * r;
            }
        }

        // Read as rotateLeft(p, 10) ^ (r - p * p) ^ q.
        return Integer.rotateLeft(p, 10) ^ r - p * p ^ q;
    }

    // Keys become prefix + key + mixed hex suffix; values kept as strings
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // The local copy named seed is updated per entry and shadows the field, so this.seed is
        // still needed to reach the field.
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int running = 588004233;
        int offset = reverseBytes ^ 0x230c3b89;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and the prefix is then never looked at.
        if(input == null) {
            return result;
        } else {
            // A null prefix is treated as empty text.
            String pre = prefix != null ? prefix : "";
            for(Map.Entry<String, String> entry : input.entrySet()) {
                // String.valueOf turns a null key into the text "null", which is also the text
                // that gets hashed.
                String rawKey = String.valueOf(entry.getKey());
                int keyHash = rawKey.hashCode();
                // Uses the previous entry's local seed, so each key's suffix depends on all
                // entries before it in iteration order.
                int squared = seed ^ this.seed * seed;
                offset ^= (offset | keyHash) ^ offset & 0x2ef;
                running -= Integer.rotateRight(running, running & 0x1f);
                Integer.rotateLeft(offset, keyHash & 0x1f);

                // Three passes, each XORing offset with squared + offset.
                for(int n = 0; n < 3; ++n) {
                    offset ^= squared + offset;
                }

                seed = squared ^ this.seed + running;
                // Integer.toHexString prints the full int as unsigned without leading zeros,
                // giving 1 to 8 digits. For example, 255 gives "ff" and -1 gives "ffffffff".
                String entryKey = pre + rawKey + Integer.toHexString(Integer.rotateLeft(running, 12) - offset ^ seed);
                // Values are stored as text, with null becoming "null". If two entries produce the
                // same key, the later put replaces the earlier one, so the result can have fewer
                // entries than the input.
                result.put(entryKey, String.valueOf(entry.getValue()));
            }
            return result;
        }
    }

    // Bytes encoded with a salt-derived running state
    public byte[] encodeBytesWithSalt(byte[] input, int salt) {
        int xored = salt ^ this.seed;
        int reversed = Integer.reverseBytes(xored);
        int acc = 588003652;
        int current = reversed ^ 0x230c3944;
        // The result is as long as the input, capped at 32 bytes. A null input gives an empty
        // array.
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[maxLen];
        for(int i = 0; i < maxLen; ++i) {
            byte b = input[i];
            // current - (acc - current) equals 2 * current - acc, with wraparound.
            int diff = current - (acc - current);
            acc += Integer.rotateLeft(diff, this.seed & 0x1f) + (xored ^ diff);
            // For a negative byte, b & 0x1f still gives a shift of 0 to 31, taken from its low
            // five bits.
            int shifted = diff >>> (b & 0x1f);

            // Four passes, each adding shifted and multiplying by 959, so acc mixes in shifted
            // with growing multipliers.
            for(int j = 0; j < 4; ++j) {
                acc = (acc + shifted) * 959;
            }

            // Read as shifted ^ (rotateRight(shifted, xored & 0x1f) - (b + xored) * 179).
            current = shifted ^ Integer.rotateRight(shifted, xored & 0x1f) - (b + xored) * 179;

            result[i] = (byte)(Integer.rotateLeft(acc, 25) ^ xored ^ current);
        }

        return result;
    }

    // Compact integer fold with one conditional branch
    public int foldInt(int value) {
        int mixed = this.seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int base = 588003874;
        int q = bitCount ^ 0x230c3a22;
        // Java also masks int shift counts to five bits, so the explicit 0x1f does not change the
        // shift.
        int shifted = mixed << (q & 0x1f);
        // Taken only when q * value, after overflow, equals the constant exactly. Otherwise
        // shifted is adjusted instead of base and q.
        if(q * value == 588003874) {
            base = 588003874 + (shifted ^ q);
            q -= Integer.rotateLeft(shifted, shifted & 0x1f);
        } else {
            shifted -= Integer.bitCount(588003874) ^ q;
        }

        int sum = base + ((q + q) * 779 + Integer.rotateLeft(shifted, value & 0x1f));
        int ret = Integer.rotateRight(shifted, this.seed & 0x1f) + ((this.seed | sum) ^ sum & 0x35b) ^ q;
        int tail = sum + (ret + shifted) * 95;
        // Read as (ret + 2 * tail) ^ (shifted ^ rotateLeft(tail, 5)).
        return ret + (tail + tail) ^ (shifted ^ Integer.rotateLeft(tail, 5));
    }

    // Ints grouped into 6 buckets, values masked
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] input) {
        // SD is never reassigned in this method, so it is the seed for the whole call.
        int SD = this.seed;
        int reverse = Integer.reverse(SD);
        int p = 588003896;
        int q = reverse ^ 0x230c3a38;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for(int i = 0; i < maxLen; ++i) {
            int x = input[i];
            int diff = q - (p ^ x);
            // diff - (seed + diff) reduces to -seed, so folded starts as the negated seed whatever
            // diff is. For example, a seed of 477322 gives -477322.
            int folded = diff - (this.seed + diff);
            for(int k = 0; k < 3; ++k) {
                // Three passes. & binds first, so each pass XORs folded with (folded | p) ^
                // (folded & 0x2cd).
                folded ^= (folded | p) ^ folded & 0x2cd;
            }
            // The shift count p - (folded + p) reduces to -folded, masked to five bits.
            p = (folded << (p - (folded + p) & 0x1f)) + (folded - SD);
            // folded + (SD - folded) reduces to SD, so q equals the seed here, and each stored
            // value is x ^ seed.
            q = folded + (SD - folded);
            // Clearing the sign bit before % 6 keeps the bucket key in the range 0 to 5.
            int bkt = ((Integer.rotateLeft(p, 11) ^ SD ^ q) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bkt);
            if(list == null) {
                list = new ArrayList<>();
                buckets.put(bkt, list);
            }
            list.add(x ^ q);
        }
        return buckets;
    }

    // Ints mapped to mixed state values
    public int[] transformInts(int[] input) {
        int SD = this.seed;
        int reverse = Integer.reverse(SD);
        int p = 588004330;
        int q = reverse ^ 0x230c3bea;
        // A null array gives an empty result, and at most 32 values are read.
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[maxLen];
        for(int i = 0; i < maxLen; ++i) {
            int x = input[i];
            int current = this.seed;
            // q is fixed for the whole call. This reads as SD ^ ((p * SD) ^ (q >>> (current &
            // 0x1f))), then adds q * p.
            SD = (SD ^ (p * SD ^ q >>> (current & 0x1f))) + q * p;
            p = (p + current) * 871;
            int b = 4;
            // Four passes that feed a rotation of p back into SD.
            do {
                int diff = SD - Integer.rotateRight(p, SD & 0x1f);
                SD = diff + (p ^ diff);
            } while(--b > 0);
            // Read as (rotateLeft(p, 31) + q) ^ SD.
            result[i] = Integer.rotateLeft(p, 31) + q ^ SD;
        }
        return result;
    }

    // Longs folded into a single long
    public long hashLongs(long[] nums) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int r = 588004144;
        int running = reverseBytes ^ 0x230c3b30;
        // With a null or empty array the loop is skipped, and the result comes from the starting
        // state alone.
        int maxLen = nums == null ? 0 : Math.min(nums.length, 32);
        for(int i = 0; i < maxLen; ++i) {
            long num = nums[i];
            // Folds the high half into the low half. For example, 0x0000000100000002L gives 2 ^ 1
            // = 3.
            int low = (int)(num ^ num >>> 32);
            // Integer.lowestOneBit(r) ^ r is r with its lowest set bit cleared, and it is then
            // XORed with r shifted left by running's low five bits.
            running = Integer.lowestOneBit(r) ^ r ^ r << (running & 0x1f);
            int current = this.seed;
            int sum = r + (r ^ current);
            r = sum + (running + sum) * 757 + (current + running);
            // The low two bits of running ^ r choose one of four updates, and only two of them
            // read the folded input.
            int which = (running ^ r) & 3;
            if(which == 0) {
                seed -= Integer.highestOneBit(low) ^ running;
            } else if(which == 1) {
                seed ^= Integer.rotateLeft(r, r & 0x1f) + ((low | running) ^ running & 0x26c);
            } else if(which == 2) {
                r += running;
                r ^= Integer.highestOneBit(running) ^ seed;
            } else {
                r ^= (Integer.reverse(running) ^ running) + (Integer.reverseBytes(low) ^ r);
            }
            // Three passes with t equal to 3, 2 and 1. r is rebuilt from running each pass, and t
            // is folded into the local seed.
            int t = 3;
            do {
                r = Integer.rotateRight(running, r & 0x1f);
                seed = r - seed - (seed - t);
            } while(--t > 0);
        }
        // The high word is rotateLeft(r, 3) ^ seed ^ running. The low word is r masked as
        // unsigned, so a negative r does not sign-extend into the high bits.
        return (long)(Integer.rotateLeft(r, 3) ^ seed ^ running) << 32 ^ r & 0xffffffffL;
    }

    // Reversed string split into pieces at mixed-parity points
    public String[] splitByParity(String input) {
        int SD = this.seed;
        int reverseBytes = Integer.reverseBytes(SD);
        int e = 588003810;
        int f = reverseBytes ^ 0x230c39e2;
        String s = input == null ? "" : input;
        // Reads the first 64 characters, last one first.
        int maxLen = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < maxLen; ++i) {
            char c = s.charAt(maxLen - 1 - i);
            SD = e - f + (SD ^ Integer.reverse(SD));
            int current = this.seed;
            e = (SD + current) * 173 + e * SD;
            // Subtraction binds before &, so g is (f - e) & 3.
            int g = f - e & 3;
            if(g == 0) {
                e = current + f ^ (SD ^ current) ^ e;
            } else if(g == 1) {
                e ^= (e ^ SD) + (current ^ e);
            } else if(g == 2) {
                e += SD << (e & 0x1f);
            } else if(g == 3) {
                SD -= SD + c;
            } else {
                e += Integer.reverseBytes(e) ^ e;
            }
            f += e - this.seed;
            // Every character is added to the current piece, so joining the pieces gives the
            // reversed text back.
            sb.append(c);
            int u = Integer.rotateLeft(e, 20) ^ SD ^ f;
            // A piece ends after any character where u is even. For example, "abc" is read as c,
            // b, a, and if u is even after c and after a, the result is ["c", "ba"].
            if((u & 1) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last even point become a final piece, so no piece is empty
        // and empty text gives an empty array.
        if(sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces.toArray(new String[0]);
    }

    // Bytes masked with a salt-derived running state
    public byte[] maskBytes(byte[] input, int salt) {
        // The caller's salt and the seed are combined into a local named seed, which changes per
        // byte in some branches.
        int seed = salt ^ this.seed;
        int rr = Integer.reverseBytes(seed);
        int running = 588004414;
        int current = rr ^ 0x230c3c3e;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[maxLen];
        for(int i = 0; i < maxLen; ++i) {
            byte b = input[i];
            // Three passes. running takes in the byte only when (running + current) * 961 equals
            // current exactly, and otherwise current is reduced.
            for(int k = 3; k-- > 0; ) {
                if((running + current) * 961 == current) {
                    running = (running + b) * 997 - (seed ^ seed);
                } else {
                    current -= Integer.reverseBytes(seed) ^ seed;
                }
            }
            // Read as running ^ (this.seed * current).
            int mixed = running ^ this.seed * current;
            int folded = current ^ (Integer.rotateLeft(mixed, seed & 0x1f) ^ current * mixed);
            int op = folded + folded & 3;
            if(op == 0) {
                folded ^= ((seed | seed) ^ seed & 0xe1) - ((seed | folded) ^ seed & 0x331);
            } else if(op == 1) {
                seed -= Integer.highestOneBit(b) ^ seed;
            } else if(op == 2) {
                seed += ((this.seed | folded) ^ folded & 0x141) + (seed + b) * 455;
            } else if(op == 3) {
                mixed = mixed - b + (folded >>> (folded & 0x1f));
            } else {
                folded ^= Integer.reverseBytes(mixed) ^ seed ^ folded * folded;
            }
            // Integer.lowestOneBit(this.seed) keeps only the seed's lowest set bit, or 0 for a
            // zero seed.
            running = mixed ^ Integer.lowestOneBit(this.seed);
            current = folded + ((running ^ seed) + (b + running));
            // Read as (rotateLeft(running, 16) - current) ^ seed, and the cast keeps the low 8
            // bits.
            result[i] = (byte)(Integer.rotateLeft(running, 16) - current ^ seed);
        }
        return result;
    }

    // Ints widened to a running accumulator of longs
    public long[] widenToLongs(int[] input) {
        int sd = this.seed;
        int bitCount = Integer.bitCount(sd);
        int current = 588004104;
        int NB = bitCount ^ 0x230c3b08;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[maxLen];
        // Each output is the XOR of the 64-bit words of all elements so far. For two words w0 and
        // w1 the result is [w0, w0 ^ w1].
        long accum = 0L;
        for(int i = 0; i < maxLen; ++i) {
            int x = input[i];
            // sd + sd may overflow before the signed comparison with NB.
            if(sd + sd >= NB) {
                NB = NB - (current << (NB & 0x1f)) ^ Integer.reverseBytes(current);
            } else {
                current -= this.seed ^ sd;
            }
            // The input value enters only here, through (x + NB) * 415.
            sd += (Integer.reverseBytes(NB) ^ NB) - (x + NB) * 415;
            int base = this.seed;
            NB = NB - ((sd >> (current & 0x1f)) - (current - base)) + (sd - current);
            // sd - sd is zero, so current grows by the seed on every element.
            current = current + base + (sd - sd);
            // The high word is (rotateLeft(current, 3) - NB) ^ sd. The low word is current masked
            // as unsigned so that it does not sign-extend.
            accum ^= (long)(Integer.rotateLeft(current, 3) - NB ^ sd) << 32 ^ current & 0xffffffffL;
            result[i] = accum;
        }
        return result;
    }

    // Ints grouped into 10 sorted buckets, values masked
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] input) {
        int SD = this.seed;
        int reverseBytes = Integer.reverseBytes(SD);
        int e = 588004026;
        int f = reverseBytes ^ 0x230c3aba;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap lists the buckets in ascending key order, 0 to 9. Only buckets that receive a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for(int i = 0; i < maxLen; ++i) {
            int x = input[i];
            // Integer.highestOneBit(x) brings in only the top set bit of the input value, which is
            // Integer.MIN_VALUE for any negative x.
            e ^= (Integer.highestOneBit(SD) ^ e) - (SD ^ Integer.highestOneBit(x));
            int m = e >>> (f & 0x1f);
            // Two rotations by the same amount, so f is rotated left by 2 * (m & 0x1f) overall.
            for(int passes = 0; passes < 2; ++passes) {
                f = Integer.rotateLeft(f, m & 0x1f);
            }
            int current = this.seed;
            SD = m + (m * current + (current + e));
            // Clearing the sign bit keeps % 10 in 0 to 9.
            int bkt = ((Integer.rotateLeft(e, 16) + f ^ SD) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bkt);
            if(list == null) {
                list = new ArrayList<>();
                buckets.put(bkt, list);
            }
            // Stored values are x XORed with the current f, which has just been rotated.
            list.add(x ^ f);
        }
        return buckets;
    }

    // Two ints mixed, then the GCD of two derived values folded in
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int p = 588004222;
        int q = reverse ^ 0x230c3b7e;

        // Three passes, each rebuilding p from a masked mix of seed and p plus the top set bit of
        // mixed.
        for(int round = 3; round-- > 0; ) {
            int t = ((this.seed | p) ^ p & 0x32a) + (p ^ Integer.highestOneBit(mixed));
            // Read as (t >>> (mixed & 0x1f)) ^ t.
            p = t >>> (mixed & 0x1f) ^ t;
        }

        for(int i = 0; i < 2; ++i) {
            if(Integer.rotateRight(q, mixed & 0x1f) < q) {
                // (q | q) ^ (q & 0x28f) is q with the 0x28f bits cleared, and XORing that into q
                // leaves just q & 0x28f.
                q ^= (q | q) ^ q & 0x28f;
            } else {
                // Doubles p and adds the pass index i, which is 0 or 1.
                p += p + i;
            }
        }

        int k = mixed * p;
        int sum = (p + this.seed) * 123 + ((q << (first & 0x1f)) + (q - q));
        int diff = q - Integer.rotateRight(k, sum & 0x1f);
        int folded = sum - (sum + diff - (diff ^ first));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. Adding a byte of state plus 1 makes both operands at least 1, so the
        // first division never divides by zero. For example, first = -6 with k & 0xff = 0 gives 7.
        long gcdA = Math.abs((long)first) + (k & 0xff) + 1L;
        long gcdB = Math.abs((long)second) + (folded & 0xff) + 1L;

        // Euclid's algorithm
        while(gcdB != 0L) {
            long rem = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = rem;
        }

        // The int term is sign-extended to long before the XOR, so a negative value flips all 32
        // high bits of the result.
        return gcdA ^ (k ^ Integer.rotateLeft(folded, 20) ^ diff);
    }

    // Sequence of up to 64 mixed longs
    public List<Long> longSequence(int count) {
        int mixed = this.seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int p = 588003906;
        int q = bitCount ^ 0x230c3a42;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0 through 64, so a negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));

        for(int k = 0; k < limit; ++k) {
            // Counts down to 0 on the last element.
            int remaining = limit - 1 - k;
            int current = this.seed;
            int t = q + (mixed - current) - (p >> (current & 0x1f));

            if((t ^ mixed) != 24) {
                int u = p + p * t;
                p = u - (t + u ^ ((current | u) ^ u & 0x1eb));
            } else {
                // Read as (mixed & 0x3df) ^ (t | mixed).
                mixed = mixed & 0x3df ^ (t | mixed);
            }

            for(int j = 0; j < 2; ++j) {
                // Two passes, each setting mixed to remaining - mixed * mixed, with wraparound.
                mixed -= mixed - remaining + mixed * mixed;
            }

            q = mixed << (this.seed & 0x1f);
            // The high word is rotateLeft(p, 22) ^ mixed ^ q. The low word is p masked as
            // unsigned.
            list.add((long)(Integer.rotateLeft(p, 22) ^ mixed ^ q) << 32 ^ p & 0xffffffffL);
        }

        return list;
    }

    // Longs folded into a single long; only their count affects the result
    public long foldLongs(long[] nums) {
        int seed = this.seed;
        int running = Integer.reverse(seed) ^ 0x230c3b4d;
        // Only the number of elements read, capped at 32, controls how many rounds run.
        int maxLen = nums == null ? 0 : Math.min(nums.length, 32);
        for(int i = 0; i < maxLen; ++i) {
            long num = nums[i];

            for(int k = 0; k < 4; ++k) {
                // Compares the local seed with a masked form of itself, and switches to reseeding
                // only when the two are equal.
                if(((0x230c3b4d | seed) ^ 0x248) != seed) {
                    running += Integer.lowestOneBit(running) ^ 0x230c3b4d;
                } else {
                    seed = Integer.rotateLeft(588004173, k & 0x1f) ^ ((this.seed | 0x230c3b4d) ^ 0x249);
                }
            }

            seed = Integer.highestOneBit(running) ^ 0x230c3b4d;
            // >> is arithmetic, so a negative seed shifts in ones.
            running = seed >> (seed & 0x1f);
        }
        // The low 32 bits come from a constant, so only the high word varies with running and
        // seed.
        return (long)(Integer.rotateLeft(588004173, 16) - running ^ seed) << 32 ^ 588004173 & 0xffffffffL;
    }

    // Reversed characters counted into 10 buckets
    public int[] histogramMod10(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 588003951;
        int q = reverseBytes ^ 0x230c3a6f;
        String str = text == null ? "" : text;
        // Reads the first 64 characters, last one first. Null or empty text gives ten zero counts.
        int count = Math.min(str.length(), 64);
        int[] hist = new int[10];

        for(int i = 0; i < count; ++i) {
            char c = str.charAt(count - 1 - i);
            // Read as q ^ (rotateLeft(p, q & 0x1f) - (mix ^ c)).
            int r = q ^ Integer.rotateLeft(p, q & 0x1f) - (mix ^ c);
            int chances = 4;

            // A do-while that runs four times. The threshold chances drops from 4 to 1, so the
            // branch test becomes easier to pass as it goes.
            do {
                if(((r | p) ^ r & 0x145) > chances) {
                    r -= mix + r;
                } else {
                    r = (this.seed + p) * 893 + r * r;
                }
            } while(--chances > 0);

            // (r + p) * 257 may overflow before the signed comparison, which decides whether p or
            // r changes.
            if((r + p) * 257 >= p) {
                p += mix - this.seed - ((p | c) ^ p & 0x11c);
            } else {
                r = (r ^ p) + ((this.seed | p) ^ p & 0x66);
            }

            mix ^= p - c ^ p + r;
            q = (mix >>> (r & 0x1f)) + Integer.rotateRight(p, mix & 0x1f);
            p -= Integer.rotateRight(mix, c & 0x1f) + (mix ^ p);
            // Each character adds 1 to 4 to one of ten buckets, and the sign-bit mask keeps the
            // index in 0 to 9.
            hist[((Integer.rotateLeft(p, 25) - q ^ mix) & 0x7fffffff) % 10] += (q & 3) + 1;
        }

        return hist;
    }

    // Up to 16x16 cells of a matrix, rows read back to front, folded into a long
    public long hashMatrix(int[][] grid) {
        int L = this.seed;
        int bitCount = Integer.bitCount(L);
        int R = 588004360;
        int Lb = bitCount ^ 0x230c3c08;
        // Reads up to 16 rows and skips null rows. Each row is capped at 16 columns on its own, so
        // ragged rows are allowed.
        int maxRows = grid == null ? 0 : Math.min(grid.length, 16);
        for(int r = 0; r < maxRows; ++r) {
            int[] row = grid[r];
            if(row != null) {
                int maxCols = Math.min(row.length, 16);
                for(int c = 0; c < maxCols; ++c) {
                    // Within the first maxCols cells, columns are read from right to left.
                    int v = grid[r][maxCols - 1 - c];

                    int step;
                    // Lb ^ Lb is zero, so this branch is taken only when Lb is zero. Otherwise
                    // step comes from the cell value.
                    if((Lb ^ Lb) == Lb) {
                        step = R * this.seed ^ Integer.rotateRight(Lb, Lb & 0x1f);
                        L += (L + step) * 277 ^ Lb * L;
                    } else {
                        step = (Lb | v) ^ Lb & 0x15f;
                    }

                    L -= Integer.rotateLeft(L, step & 0x1f);
                    int shift = L & 0x1f;
                    int Rb = step + (L * step + Integer.rotateLeft(L, shift));
                    Integer.rotateRight(Rb, shift);
                    Integer.rotateLeft(Lb, shift);

                    // Three passes, each XORing L with a rotation of Lb minus (seed + L) * 71.
                    for(int k = 0; k < 3; ++k) {
                        L ^= Integer.rotateRight(Lb, Lb & 0x1f) - (this.seed + L) * 71;
                    }

                    int vShift = v & 0x1f;
                    // The cell's low five bits give both the shift of Rb and the rotation of L.
                    Lb ^= (Rb >>> vShift) - Integer.rotateRight(L, vShift);
                    R = Rb + (Rb ^ Lb);
                }
            }
        }
        // The high word is (rotateLeft(R, 20) - Lb) ^ L. The low word is R masked as unsigned. An
        // empty grid returns this value from the starting state.
        return (long)(Integer.rotateLeft(R, 20) - Lb ^ L) << 32 ^ R & 0xffffffffL;
    }

    // String mapped to printable characters, front to back
    public String mixStringForward(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int p = 588003636;
        int q = bitCount ^ 0x230c3934;
        String str = text == null ? "" : text;
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < count; ++i) {
            // Characters are read front to back, and each one's code is mixed into mix before the
            // rounds.
            mix += (q ^ p) + (str.charAt(i) ^ mix);
            // Four passes. A signed comparison of mix with its rotation decides whether q or p
            // changes.
            for(int k = 0; k < 4; ++k) {
                if(Integer.rotateRight(mix, p & 0x1f) <= mix) {
                    q += q ^ p;
                } else {
                    p = (p + q) * 803 - ((mix | mix) ^ mix & 0x38a);
                }
            }
            // q += mix - q leaves q equal to mix.
            q += mix - q;
            p = Integer.rotateRight(p, this.seed & 0x1f);
            Integer.rotateLeft(p, p & 0x1f);
            // Two passes, each subtracting p * p plus mix with the 0x35d bits cleared.
            for(int k = 0; k < 2; ++k) {
                q -= p * p + ((mix | mix) ^ mix & 0x35d);
            }
            // The 0x3f mask plus 32 gives ASCII 32 through 95, one output character per character
            // read.
            sb.append((char)(((Integer.rotateLeft(p, 4) + q ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Reversed string folded into an int with a caller-supplied salt
    public int hashStringWithSeed(String text, int salt) {
        int xor = salt ^ this.seed;
        int cpop = Integer.bitCount(xor);
        int base = 588003827;
        int acc = cpop ^ 0x230c39f3;
        String str = text == null ? "" : text;
        // Reads the first 64 characters, last one first. Empty text returns a value from the
        // starting state.
        int count = Math.min(str.length(), 64);
        for(int i = 0; i < count; ++i) {
            char c = str.charAt(count - 1 - i);
            int diff = acc - Integer.rotateRight(base, this.seed & 0x1f);
            // diff ^ diff is zero, so offset starts as base - xor.
            int offset = (diff ^ diff) + (base - xor);
            // Two passes. offset grows only when base ^ seed is exactly 6, and otherwise xor is
            // rebuilt from base and itself.
            for(int k = 0; k < 2; ++k) {
                int current = this.seed;
                if((base ^ current) == 6) {
                    offset += (offset >> (xor & 0x1f)) + (base - base);
                } else {
                    xor = (base + base) * 875 + (xor & 0x300 ^ (current | xor));
                }
            }
            // Read as (xor + c) ^ ((base | c) ^ (base & 0x35f)).
            xor = xor + c ^ ((base | c) ^ base & 0x35f);
            base -= ((this.seed | offset) ^ offset & 0x3ce) - (Integer.highestOneBit(offset) ^ base);
            acc = offset - ((c | offset) ^ offset & 0xbd);
        }
        // Read as rotateLeft(base, 11) ^ xor ^ acc.
        return Integer.rotateLeft(base, 11) ^ xor ^ acc;
    }

    // Integer mixer with a four-way branch and four conditional rounds
    public int mixIntAlt(int value) {
        int mixed = this.seed ^ value;
        int rev = Integer.reverseBytes(mixed);
        int p = rev ^ 0x230c3b27;
        // + binds before &, so op is (mixed + mixed) & 3.
        int op = mixed + mixed & 3;
        if(op == 0) {
            p -= 588004135 - mixed;
        } else if(op == 1) {
            mixed ^= Integer.highestOneBit(p) ^ 0x230c3b27;
        } else if(op == 2) {
            p ^= 588004135 + value;
        } else {
            p += p * p + (mixed ^ value);
        }

        int q = p * value ^ (Integer.bitCount(588004135) ^ p);
        // Read as 0x230c3b27 ^ (mixed >>> 7), with zeros filling the top bits.
        int r = 0x230c3b27 ^ mixed >>> 7;
        int diff = r - this.seed;
        int shift = r & 0x1f;
        int v = mixed + (diff + Integer.rotateLeft(mixed, shift));

        // Four passes. v changes unless XORing q's top set bit into v gives back exactly q, and in
        // that case q is reduced instead.
        for(int i = 4; i-- > 0; ) {
            if((Integer.highestOneBit(q) ^ v) != q) {
                v += Integer.rotateRight(v, value & 0x1f) - (Integer.reverse(q) ^ r);
            } else {
                q -= (q << shift) + ((v | r) ^ v & 0x3a4);
            }
        }

        return Integer.rotateLeft(r, 3) ^ v ^ q;
    }

    // Bytes scrambled with a salt-derived running state (bit-count variant)
    public byte[] shuffleBytes(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int p = 588003561;
        int q = bitCount ^ 0x230c38e9;

        // The output is as long as the input, capped at 32. A null array gives an empty array.
        int upBound = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[upBound];
        for(int i = 0; i < upBound; ++i) {
            byte b = bytes[i];
            // Two passes with j equal to 1 and 0.
            for(int j = 2; j-- > 0; ) {
                if(Integer.rotateRight(q, mixed & 0x1f) >= p) {
                    // q + mixed - (mixed - b) reduces to q + b, so mixed grows by q plus the
                    // signed byte.
                    mixed += q + mixed - (mixed - b);
                } else {
                    q -= p - j;
                }
            }

            q += this.seed ^ mixed;
            int ce = 3;

            // Three passes with ce equal to 3, 2 and 1.
            do {
                mixed -= (p ^ mixed) - mixed * p;
                q -= mixed + ce;
            } while(--ce > 0);

            // mixed += mixed + mixed triples mixed.
            mixed += mixed + mixed;
            // & binds first, so p loses ((p | q) ^ (p & 0x23a)) ^ rotateRight(mixed, mixed &
            // 0x1f).
            p -= (p | q) ^ p & 0x23a ^ Integer.rotateRight(mixed, mixed & 0x1f);
            // Read as (rotateLeft(p, 23) + q) ^ mixed, with the low 8 bits kept.
            result[i] = (byte)(Integer.rotateLeft(p, 23) + q ^ mixed);
        }

        return result;
    }

    // Keys become prefix + key + mixed hex suffix; values kept as strings (second variant)
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int r = 588004369;
        int running = rev ^ 0x230c3c11;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty text.
        if(input == null) {
            return result;
        } else {
            String pre = prefix != null ? prefix : "";
            for(Map.Entry<String, String> entry : input.entrySet()) {
                String rawKey = String.valueOf(entry.getKey());
                int keyHash = rawKey.hashCode();
                // running - running is zero, so shifted starts at 0.
                int shifted = running - running;

                for(int n = 0; n < 2; ++n) {
                    // shifted - shifted is zero, so after both passes shifted is r >>> (r & 0x1f).
                    shifted = shifted - shifted ^ r >>> (r & 0x1f);
                }

                r ^= r << (this.seed & 0x1f);
                int combined = shifted ^ r;
                int base = shifted - (combined + combined);
                // seed is overwritten on each pass, so after the loop it holds (base + 1) * 891.
                for(int n = 0; n < 2; ++n) {
                    Integer.rotateLeft(seed, this.seed & 0x1f);
                    seed = (base + n) * 891;
                }
                seed = (seed + r) * 583;
                // Read as base ^ ((r + keyHash) * 321 + rotateLeft(seed, keyHash & 0x1f)).
                running = base ^ (r + keyHash) * 321 + Integer.rotateLeft(seed, keyHash & 0x1f);
                // The suffix is the full int in hex, 1 to 8 digits. As in prefixMapKeys, null keys
                // and values become "null", and a repeated key keeps only the later value.
                String entryKey = pre + rawKey + Integer.toHexString(Integer.rotateLeft(r, 4) + running ^ seed);
                result.put(entryKey, String.valueOf(entry.getValue()));
            }

            return result;
        }
    }

    // Bytes mixed with a salt-derived running state (bit-reverse variant)
    public byte[] xorBytes(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int p = 588003935;
        int q = reverse ^ 0x230c3a5f;
        // The output is as long as the input, capped at 32 bytes.
        int ln = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[ln];
        for(int i = 0; i < ln; ++i) {
            byte b = bytes[i];
            for(int ce = 0; ce < 2; ++ce) {
                if(q - mixed <= ce) {
                    // q ^= reverse(mixed) ^ q leaves q equal to the bit-reverse of mixed.
                    q ^= Integer.reverse(mixed) ^ q;
                } else {
                    mixed = ((q | mixed) ^ q & 0x33d) + (mixed & 0x3b8 ^ (mixed | p));
                }
            }

            int t = mixed + (Integer.reverseBytes(mixed) ^ mixed);
            // p changes unless q * p, after overflow, equals the signed byte value.
            if(q * p != b) {
                p -= (q ^ q) + Integer.rotateRight(t, t & 0x1f);
            }

            int sum = q + p;
            mixed = (sum + sum) * 595;
            // Java masks the shift count to five bits, so the explicit 0x1f does not change the
            // result.
            q = p << (p & 0x1f);
            // The byte enters here as a shift count for q, using only its low five bits.
            p += mixed - this.seed - (q << (b & 0x1f));
            // Read as rotateLeft(p, 5) ^ mixed ^ q, with the low 8 bits kept.
            result[i] = (byte)(Integer.rotateLeft(p, 5) ^ mixed ^ q);
        }
        return result;
    }

    // String mapped to printable characters, front to back (second variant)
    public String hashToChars(String text) {
        int mix = this.seed;
        int p = Integer.bitCount(mix) ^ 0x230c397f;
        String str = text == null ? "" : text;
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < count; ++i) {
            char c = str.charAt(i);
            int current = this.seed;
            // mix ^ current differs from mix exactly when the seed is nonzero. So a zero seed
            // always takes the second branch.
            if((mix ^ current) != mix) {
                p = (p ^ (p + c) * 41 + (mix + p) * 407) - (Integer.lowestOneBit(current) ^ 0x230c397f);
            } else {
                mix += ((0x230c397f | p) ^ 0x6d) - (mix >>> (c & 0x1f));
            }
            int latest = this.seed;
            int sum = p + (mix + latest);
            // Read as sum + ((588003711 - latest) ^ ((sum | mix) ^ (sum & 0x1c0))).
            int folded = sum + (588003711 - latest ^ ((sum | mix) ^ sum & 0x1c0));
            // Integer.highestOneBit(c) brings in only the top set bit of the character code.
            mix ^= Integer.highestOneBit(c) ^ 0x230c397f;
            p = folded - ((Integer.reverse(588003711) ^ folded) - (this.seed + 588003711));
            // The 0x3f mask plus 32 gives ASCII 32 through 95.
            char outC = (char)(((Integer.rotateLeft(588003711, 29) + p ^ mix) & 0x3f) + 32);
            sb.append(outC);
        }

        return sb.toString();
    }

    // Ints mapped to mixed state values (second variant)
    public int[] transformIntsAlt(int[] arr) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int p = 588004180;
        int r = bitCount ^ 0x230c3b54;
        int maxLen = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[maxLen];
        for(int i = 0; i < maxLen; ++i) {
            int x = arr[i];

            // The low two bits of (seed + p) * 443 choose the case. Values 2 and 3 both go to
            // default, which is the only place x enters the state.
            switch((seed + p) * 443 & 3) {
                case 0:
                    r += r - p + r * r;
                    break;
                case 1:
                    seed = (Integer.highestOneBit(this.seed) ^ r) - (seed + seed) * 317;
                    break;
                default:
                    // Read as p ^= (x + r) ^ (p >> (this.seed & 0x1f)), with the arithmetic shift
                    // copying p's sign bit.
                    p ^= x + r ^ p >> (this.seed & 0x1f);
            }

            int current = this.seed;
            // The local seed is updated from its own value, so each output depends on all earlier
            // elements.
            seed ^= seed - current - seed * r;
            p ^= p - current - (p + p);
            r ^= p + seed ^ Integer.rotateLeft(r, r & 0x1f);
            // Read as (rotateLeft(p, 12) + r) ^ seed.
            result[i] = Integer.rotateLeft(p, 12) + r ^ seed;
        }
        return result;
    }
}
